/*
 * Screen that fetches one page of messages for a fixed message id and shows them in a vertical
 * list. On creation it wires the back button and sends a GET with the device id and the shared
 * ApiConfig token as headers. Gson parses the reply into a FavoriteResponse. A linear layout
 * manager and a tz_xjdz_Adapter are attached to the RecyclerView only when the data holds a
 * non-empty list; otherwise the list gets no adapter and shows nothing.
 */
package com.example.yongled.saw.User.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Adapter.tz_xjdz_Adapter;
import com.example.yongled.saw.User.model.FavoriteResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class daozhang_Activity extends AppCompatActivity {

    // 根布局
    private RelativeLayout rootLayout;
    private ImageView backButton;

    // 消息列表
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private tz_xjdz_Adapter messageAdapter;
    /**
     * Holds the last parsed reply; the adapter is built from this object's list.
     */
    private FavoriteResponse messageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daozhang_);

        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll);
        backButton = (ImageView) findViewById(R.id.fanhui);
        messageList = (RecyclerView) findViewById(R.id.rv_xiaoxi);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request is sent only once, from onCreate, so the list is not refreshed when the
        // screen resumes.
        loadMessages();
    }

    private void loadMessages() {


        // The query is fixed in the URL (message_id 5, pagesize 5, from_comment_id 0), and no
        // later request in this screen changes it.
        OkGo.<String>get("https://api.service.example/v2/message/read?message_id=5&pagesize=5&from_comment_id=0").tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(daozhang_Activity.this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", com.example.yongled.saw.ApiConfig.token)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();

                        try {
                            // Cleared before parsing so that a parse failure leaves no earlier
                            // reply in the field.
                            messageData = null;
                            messageData = gson.fromJson(response.body(), FavoriteResponse.class);

                            // Each level is checked before use: a null reply, null data or an
                            // empty list all leave the RecyclerView untouched.
                            if (messageData != null && messageData.getData() != null && messageData.getData().getList().size() > 0) {
                                //初始化 消息列表
                                layoutManager = new LinearLayoutManager(daozhang_Activity.this);

                                messageList.setLayoutManager(layoutManager);

                                // The adapter receives the list from the parsed reply directly.
                                messageAdapter = new tz_xjdz_Adapter(daozhang_Activity.this, messageData.getData().getList());
                                messageList.setAdapter(messageAdapter);

                            }

                        } catch (JsonSyntaxException Ex) {
                            // A malformed body is only logged, and the screen stays empty.
                            Ex.printStackTrace();
                        }
                    }
                });

    }

}
