/*
 * Plays one video item, shows its recommendation list and comment thread, and lets a signed-in
 * user post a top-level comment, toggle a favourite and share. onCreate reads the url, title and
 * information id from the launching Intent, then fires independent asynchronous requests whose
 * callbacks fill the two RecyclerViews. Signed-in means ApiConfig.token is not the empty string,
 * and that check guards posting, favouriting and the delayed view report. The comment panel is a
 * layout switched between VISIBLE and GONE, and dispatchTouchEvent hides the soft keyboard when a
 * press lands outside the focused EditText.
 */
package com.example.yongled.saw.Home.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.Home.Adapter.Home_xqlb_Adapter;
import com.example.yongled.saw.Home.Adapter.Home_xqlb_hf_Adapter;
import com.example.yongled.saw.Home.model.CommentListResponse;
import com.example.yongled.saw.Home.model.RecommendListResponse;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.json.JSONException;
import org.json.JSONObject;

public class VieoPlayer_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Defaults to empty but is overwritten in onCreate by the "url" extra, which is null if the
     * extra is absent; it feeds both the player and the shared text.
     */
    private String url="";
    private String title;
    private NiceVideoPlayer videoPlayer;
    private ImageView back,close;
    private ScrollView sc;
    private LinearLayoutManager layoutManager;
    private Home_xqlb_Adapter recommendAdapter;
    private RecommendListResponse recommendResponse;
    private String placeholderInput = "";
    private Button favoriteButton;
    /**
     * Falls back to 0 when the Intent carries no "information_id"; every request sends this value
     * unchanged.
     */
    private int informationId;
    private CommentListResponse commentResponse;
    private RecyclerView commentRecycler;
    /**
     * Sent as the "mode" parameter of the next favourite request. It starts at 1 and flips between
     * 1 and 0 only after a response with code 0, so after a failed request the same mode is sent
     * again.
     */
    private int favoriteMode= 1;
    private RelativeLayout emptyCommentLayout;
    private Home_xqlb_hf_Adapter commentAdapter;
    private Button postEntryButton;
    private Button submitButton,cancelButton;
    private EditText commentInput;
    private RelativeLayout commentDialog,commentDialogTouchArea;
    private Button replyButton;
    private RelativeLayout errorRetryLayout;
    private RelativeLayout  loadingLayout;
    private Button shareButton;
    private RecyclerView recommendRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vieo_player_);
        // Views must be bound before the requests below start, because their callbacks write into
        // commentRecycler, recommendRecycler and emptyCommentLayout.
        initViews();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("biaoti");
        informationId = intent.getIntExtra("information_id", 0);
        loadRecommendations();
        loadComments();
        // Runs after the extras are read, since the player is set up with url and the controller
        // with title.
        initVideoPlayer();

        // Waits ten seconds on a plain background thread before reporting the view. If the thread
        // is interrupted during the sleep, the report is skipped. The thread is not tied to the
        // activity's lifecycle.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    reportView();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    private void initVideoPlayer() {
        videoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        // Chooses the IJK-based player type before the source is set with setUp.
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        videoPlayer.setUp(url,null);
        // The controller carries the title, a fixed length value and a cover image that Glide
        // loads into its imageView. img_default is shown until the image arrives, with a
        // cross-fade when it does.
        final TxVideoPlayerController controller = new TxVideoPlayerController(VieoPlayer_Activity.this);
        controller.setTitle(title);
        controller.setLenght(98000);
        Glide.with(this)
                .load("http://tanzi27niu.cdsb.mobi/wps/wp-content/uploads/2017/05/2017-05-17_17-30-43.jpg")
                .placeholder(R.drawable.img_default)
                .crossFade()
                .into(controller.imageView());
        videoPlayer.setController(controller);
    }
    /*
    * 推荐列表*/
    private void  loadRecommendations(){
        // Fetches items recommended for informationId, sending only the token header. The body is
        // parsed with Gson, and the list is shown only when it has at least one element. An empty
        // list leaves recommendRecycler without an adapter, and malformed JSON is only logged.
        OkGo.<String>get("https://api.kantoutiao.com.cn/information/list_recommendations?information_id=" + informationId)
                .tag(this)
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        recommendResponse = null;
                        Gson gson = new Gson();
                        try {
                            recommendResponse = gson.fromJson(response.body(), RecommendListResponse.class);
                            if (recommendResponse != null && recommendResponse.getData() != null && recommendResponse.getData().getList().size() > 0) {
                                // A fresh LinearLayoutManager and adapter are built on every
                                // successful load. layoutManager is the same field that
                                // loadComments assigns, so it refers to whichever list finished
                                // loading last.
                                layoutManager = new LinearLayoutManager(VieoPlayer_Activity.this);
                                recommendRecycler.setLayoutManager(layoutManager);
                                recommendAdapter = new Home_xqlb_Adapter(VieoPlayer_Activity.this, recommendResponse.getData().getList());
                                recommendRecycler.setAdapter(recommendAdapter);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }
    /*
* 评论列表*/
    private void loadComments(){
        // Requests the first page of top-level comments (parent_id 0, last_comment_id 0) with hot
        // comments included. It is also called again after a successful post to refresh the list.
        OkGo.<String>get("https://api.kantoutiao.com.cn/comment/list?information_id=" + informationId + "&parent_id=0&last_comment_id=" + 0 + "&return_hot_comment=1")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        recommendResponse = null;
                        Gson gson = new Gson();
                        try {
                            commentResponse = gson.fromJson(response.body(), CommentListResponse.class);
                            // A non-empty list replaces the adapter and hides the empty-state
                            // layout, while null data or an empty list shows it. If Gson throws,
                            // the visibility is left as it was.
                            if (commentResponse != null && commentResponse.getData() != null && commentResponse.getData().getList().size() > 0) {
                                layoutManager = new LinearLayoutManager(VieoPlayer_Activity.this);
                                commentRecycler.setLayoutManager(layoutManager);
                                commentAdapter = new Home_xqlb_hf_Adapter(VieoPlayer_Activity.this, commentResponse.getData().getList());
                                commentRecycler.setAdapter(commentAdapter);
                                emptyCommentLayout.setVisibility(View.GONE);
                            } else {
                                emptyCommentLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Sent only when a token is present; the response body is ignored.
     */
    private void reportView() {
        if (!ApiConfig.token.equals("")) {
            OkGo.<String>post("https://api.kantoutiao.com.cn/task/view_information")
                    .tag(this)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                    .headers("X-Device", DeviceUtils.getDeviceId(this))
                    .headers("X-Token", ApiConfig.token)
                    .params("information_id", informationId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
        }
    }
    /**
     * Binds every view by id and routes all clickable views, including the comment panel's cancel,
     * submit and background areas, to the single onClick below.
     */
    private void initViews() {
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

        sc =(ScrollView) findViewById(R.id.sv);
        emptyCommentLayout = (RelativeLayout) findViewById(R.id.pinglun);
        commentRecycler = (RecyclerView) findViewById(R.id.rlv_xw_xq_hf);
        recommendRecycler = (RecyclerView) findViewById(R.id.rlv_xw_xq_);
        back = (ImageView) findViewById(R.id.fanhui);
        close = (ImageView) findViewById(R.id.guanbi);

        loadingLayout = (RelativeLayout) findViewById(R.id.jiazai);
        back = (ImageView) findViewById(R.id.fanhui);
        errorRetryLayout = (RelativeLayout) findViewById(R.id.online_error_btn_retry);
        replyButton = (Button) findViewById(R.id.huifu);
        favoriteButton = (Button) findViewById(R.id.shouchang);
        shareButton = (Button) findViewById(R.id.fenx);

        replyButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        errorRetryLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference against the fields bound in initViews, so clicks from
        // any other view fall through every branch.
        if (view == back) {
            finish();
        }
        else if(view == postEntryButton){
            // Without a token, the login screen opens instead of the comment panel; favouriting
            // uses the same check.
            if (ApiConfig.token.equals("")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                commentDialog.setVisibility(View.VISIBLE);
            }

        }

        else if(view ==close){

            finish();

        }
        else if(view == replyButton){
            // Posting to the ScrollView defers the scroll until after the pending layout pass, so
            // fullScroll works with the current content height.
            sc.post(new Runnable() {
                public void run() {
                    sc.fullScroll(ScrollView.FOCUS_DOWN);//滚动到ScrollView的最底部
                }
            });
        }
        else if(view == favoriteButton){
            if (ApiConfig.token.equals("")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                toggleFavorite();
            }

        }
        else if(view == shareButton){
            // Shares plain text made of the title and the video url joined by a space. For
            // example, title "Cat" and url "v.mp4" give "Cat v.mp4".
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title + " " + url), "分享"));
        }
        else if(view == cancelButton){
            commentDialog.setVisibility(View.GONE);
        }
        else if (view == submitButton) {
            // Input is trimmed first, so whitespace-only text counts as empty and shows the toast
            // instead of sending.
            String content = commentInput.getText().toString().trim();
            if (!content.equals("")) {
                // Posts a top-level comment with parent_id "0". Only a response whose "code" reads
                // 0 clears the text, closes the panel and reloads comments, and optInt also yields
                // 0 when the field is missing. Any other code leaves the panel open with the text
                // kept, and non-JSON bodies are only logged.
                OkGo.<String>post("https://api.kantoutiao.com.cn/comment/post")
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
                                        loadComments();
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
        else if (view == commentDialogTouchArea) {
            // Tapping the background area closes the panel but, unlike a successful submit, keeps
            // the typed text.
            commentDialog.setVisibility(View.GONE);
        }
    }
    /**
     * Sends favoriteMode for this item and, on code 0, swaps the button background and flips the
     * mode. From 1 it loads drawable lu and sets 0; from 0 it loads luh and sets 1.
     */
    private void toggleFavorite() {
        OkGo.<String>post("https://api.kantoutiao.com.cn/information/favor")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .params("information_id", informationId)
                .params("mode", favoriteMode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                if (favoriteMode == 1) {
                                    // A custom ViewTarget lets Glide set the button's background
                                    // rather than an image source. getCurrent() takes the
                                    // drawable's current frame.
                                    Glide.with(VieoPlayer_Activity.this).load(R.drawable.lu).into(new ViewTarget<View, GlideDrawable>(favoriteButton) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                                            setDrawable(resource, anim);
                                        }

                                        public void setDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                                            this.view.setBackground(resource.getCurrent());
                                        }
                                    });
                                    favoriteMode = 0;
                                } else {
                                    Glide.with(VieoPlayer_Activity.this).load(R.drawable.luh).into(new ViewTarget<View, GlideDrawable>(favoriteButton) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                                            setDrawable(resource, anim);
                                        }

                                        public void setDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                                            this.view.setBackground(resource.getCurrent());
                                        }
                                    });
                                    favoriteMode = 1;
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Returns true only for an EditText when the event point is on or beyond any of its edges,
     * compared with the view's window position. Example: an EditText at left 40, top 600, width
     * 300, height 100 spans x 40–340 and y 600–700. A touch at (100, 500) has y ≤ 600, so it
     * counts as outside. A null or non-EditText view returns false.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if ((v != null) && ((v instanceof EditText))) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return (event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom);
        } else {
            return false;
        }
    }

    /**
     * On ACTION_DOWN it hides the soft keyboard when the press falls outside the focused EditText,
     * then dispatches through the superclass. Other actions go straight to the window and fall
     * back to onTouchEvent when the window does not consume them.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isTouchOutside returns true only for an EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
