/*
 * Shows a back button and a list that is loaded once, at creation, from the message read endpoint
 * with message_id 3. onCreate inflates activity_jiajin_2 and calls initViews, which binds the
 * views, makes the back button finish the activity, and then calls loadMessages. The JSON body
 * becomes a HistoryResponse. Only a non-empty list gets a LinearLayoutManager and a jinbi_Adapter
 * attached to the RecyclerView.
 */
package com.example.yongled.saw.User.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Adapter.jinbi_Adapter;
import com.example.yongled.saw.User.model.HistoryResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class jiajin_2Activity extends AppCompatActivity {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private jinbi_Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set from each successful parse. A JsonSyntaxException leaves the previous value in place,
     * which is null before the first load.
     */
    private HistoryResponse messageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiajin_2);

        initViews();
    }

    /**
     * Has to follow setContentView because all views are looked up in activity_jiajin_2.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.ll);
        backButton = findViewById(R.id.fanhui);
        recyclerView = findViewById(R.id.rv_xiaoxi);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadMessages();
    }

    /**
     * The token is read from ApiConfig when the request is built. The query asks for message_id=3
     * in pages of 5, starting at from_comment_id=0.
     */
    private void loadMessages() {
        String token = ApiConfig.token;
        OkGo.get("https://api.newsfeed.example/v2/message/read?message_id=3&pagesize=5&from_comment_id=0")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            messageData = gson.fromJson(response.body(), HistoryResponse.class);
                            // Requires a non-null response, non-null data and a list of size at
                            // least 1. For a list of 2 items, the adapter is created with those 2
                            // items; for 0 items, the view stays empty.
                            if (messageData != null && messageData.getData() != null && messageData.getData().getList().size() > 0) {
                                layoutManager = new LinearLayoutManager(jiajin_2Activity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new jinbi_Adapter(jiajin_2Activity.this, messageData.getData().getList());
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is logged only, and the screen is left as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
