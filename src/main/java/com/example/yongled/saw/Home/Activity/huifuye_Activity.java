/*
 * Lists the top-level comments of one item and lets a signed-in user post either a new comment or
 * a reply to a chosen comment through one shared input panel. replyMode selects which: the post
 * button sets it to 0, while a message with what 100 on the static replyHandler sets it to 1 and
 * puts ApiConfig.replyToNickname in the hint. Submit then posts with parent_id "0" or
 * ApiConfig.replyToCommentId, and a success reloads the list. Because replyHandler is static and
 * reassigned in every onCreate, messages reach only the most recently created instance.
 */
package com.example.yongled.saw.Home.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.Home.Adapter.Home_hfxq_hf_Adapter;
import com.example.yongled.saw.Home.model.CommentData;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class huifuye_Activity extends AppCompatActivity   implements View.OnClickListener{
    private ImageView back;
    private TextView title_number;
    /**
     * Defaults to 0 when the launching Intent has no "information_id".
     */
    private int informationId;
    private CommentData replyResponse;
    private RecyclerView replyRecycler;
    private LinearLayoutManager layoutManager;
    private int replyPage = 1;
    private Home_hfxq_hf_Adapter replyAdapter;
    private RelativeLayout wrapEmptyReply;
    private ImageView emptyReplyImage;
    private RelativeLayout ll;
    private Button postEntryButton;
    /**
     * 0 posts a top-level comment and 1 a reply to ApiConfig.replyToCommentId. It starts at 0, and
     * submit does nothing for any other value.
     */
    private int replyMode;
    /**
     * Static so code outside this activity can post to it. It stays null until initHandler runs,
     * and since it is created in onCreate it uses the looper of the thread that runs onCreate.
     */
    public static  Handler replyHandler;
    private RelativeLayout commentDialog,commentDialogTouchArea;
    private EditText commentInput;
    private Button submitButton,cancelButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huifuye_);
        Intent intent = getIntent();

        informationId = intent.getIntExtra("information_id", 0);
        initViews();
        loadReplies();
        // Installed after initViews because handleMessage writes to commentDialog and
        // commentInput.
        initHandler();
    }

    private void loadReplies(){
        // Fetches top-level comments (parent_id 0) from comment id 0 without hot comments. The
        // header counts only the entries in this response, so 5 items give "5条回复". An empty or
        // missing list shows the empty-state layout and leaves the count text untouched, and
        // malformed JSON is only logged.
        OkGo.<String>get("https://api.kantoutiao.com.cn/comment/list?information_id="+informationId+"&parent_id=0&from_comment_id=0&return_hot_comment=0")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        replyResponse = null;
                        Gson gson = new Gson();
                        try {
                            replyResponse = gson.fromJson(response.body(), CommentData.class);
                            if (replyResponse != null && replyResponse.getData() != null && replyResponse.getData().getList().size() > 0) {
                                title_number.setText(replyResponse.getData().getList().size()+"条回复");
                                layoutManager = new LinearLayoutManager(huifuye_Activity.this);
                                replyRecycler.setLayoutManager(layoutManager);
                                replyAdapter = new Home_hfxq_hf_Adapter(huifuye_Activity.this, replyResponse.getData().getList());
                                replyRecycler.setAdapter(replyAdapter);
                                wrapEmptyReply.setVisibility(View.GONE);
                            } else {
                                wrapEmptyReply.setVisibility(View.VISIBLE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    private void initViews() {
        ll =(RelativeLayout)findViewById(R.id.ll);
        back =(ImageView)findViewById(R.id.fanhui);
        title_number =(TextView)findViewById(R.id.title_number);
        replyRecycler = (RecyclerView) findViewById(R.id.rlv_xw_xq_hf);
        wrapEmptyReply = (RelativeLayout) findViewById(R.id.pinglun);
        emptyReplyImage = (ImageView) findViewById(R.id.yizi);
        postEntryButton = (Button) findViewById(R.id.fabiaodianji);
        commentDialogTouchArea = (RelativeLayout) findViewById(R.id.beijingdianji);
        commentInput = (EditText) findViewById(R.id.fabiaowenben);
        cancelButton = (Button) findViewById(R.id.quxiao);
        submitButton = (Button) findViewById(R.id.fabu);
        commentDialog = (RelativeLayout) findViewById(R.id.beijing);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        commentDialogTouchArea.setOnClickListener(this);
        postEntryButton.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
         if(view == postEntryButton){
            if (ApiConfig.token.equals("")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // Resets to top-level mode and restores the default hint, replacing any "@name"
                // hint left by an earlier reply.
                replyMode = 0;
                commentInput.setHint("请文明发言，遵守本站规则，被小编加精的评论，可获得金币奖励！（200字内）"+"\n\n\n");
                commentDialog.setVisibility(View.VISIBLE);
            }

        }
        else if(view == back){
             finish();
         }
         else if(view == cancelButton){
             commentDialog.setVisibility(View.GONE);
         }

         else if (view == submitButton) {
            // The two branches differ only in parent_id. Both trim the input and refuse empty text
            // with a toast. On a response code of 0, which optInt also returns when "code" is
            // missing, each clears the input, closes the panel, reloads the list and shows a
            // success toast.
            if (replyMode == 0) {
                String content = commentInput.getText().toString().trim();
                if (!content.equals("")) {
                    String url = "https://api.kantoutiao.com.cn/comment/post";
                    OkGo.<String>post(url)
                            .tag(this)
                            .headers("Content-Type", "application/x-www-form-urlencoded")
                            .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                            .headers("X-Device", DeviceUtils.getDeviceId(this))
                            .headers("X-Token", ApiConfig.token)
                            .params("information_id", informationId)
                            .params("parent_id", "0")
                            .params("content", content)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            commentInput.setText("");
                                            commentDialog.setVisibility(View.GONE);
                                            loadReplies();
                                            TastyToast.makeText(huifuye_Activity.this, "发表成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                }
            } else if (replyMode == 1) {
                String content = commentInput.getText().toString().trim();
                if (!content.equals("")) {
                    String url = "https://api.kantoutiao.com.cn/comment/post";
                    OkGo.<String>post(url)
                            .tag(this)
                            .headers("Content-Type", "application/x-www-form-urlencoded")
                            .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                            .headers("X-Device", DeviceUtils.getDeviceId(this))
                            .headers("X-Token", ApiConfig.token)
                            .params("information_id", informationId)
                            .params("parent_id", ApiConfig.replyToCommentId)
                            .params("content", content)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            commentInput.setText("");
                                            commentDialog.setVisibility(View.GONE);
                                            loadReplies();
                                            TastyToast.makeText(huifuye_Activity.this, "发表成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } else {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (view == commentDialogTouchArea) {
            // A background tap keeps both the typed text and replyMode. Reopening through the post
            // button resets the mode to 0, while the handler sets it to reply.
            commentDialog.setVisibility(View.GONE);
        }
    }

    public void initHandler(){
        replyHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only what == 100 is handled; any other message is ignored.
                if (msg.what==100){
                    replyMode = 1;
                    commentDialog.setVisibility(View.VISIBLE);
                    // The nickname is read when the message is handled, and the hint has no
                    // default text appended.
                    commentInput.setHint("@"+ApiConfig.replyToNickname);
                }
            }
        };

    }
}
