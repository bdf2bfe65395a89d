/*
 * Shows the user's message list in a RecyclerView. The list is fetched from initViews during
 * onCreate and again in every onResume, so a first start sends two requests. Each successful,
 * non-empty response builds a new layout manager and adapter, replacing the previous ones.
 */
package com.example.yongled.saw.User.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Adapter.xiaoxi_Adapter;
import com.example.yongled.saw.User.model.MessageResponse2;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class xiaoxi_Activity extends AppCompatActivity {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private xiaoxi_Adapter adapter;
    private MessageResponse2 messages;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoxi_);
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll);
        backButton = findViewById(R.id.fanhui);
        recyclerView = findViewById(R.id.rv_xiaoxi);
        backButton.setOnClickListener(v -> finish());
        loadMessages();
    }

    private void loadMessages() {
        OkGo.<String>get("https://api.app.example/v2/message/list")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(xiaoxi_Activity.this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        // Cleared before parsing so that a malformed body leaves null rather than
                        // the previous response. The adapter already on screen is kept either way.
                        messages = null;
                        try {
                            messages = gson.fromJson(response.body(), MessageResponse2.class);
                            // An empty or missing list leaves the RecyclerView unchanged: with no
                            // adapter on the first load, or still showing the earlier list on a
                            // reload.
                            if (messages != null && messages.getList() != null && messages.getList().size() > 0) {
                                layoutManager = new LinearLayoutManager(xiaoxi_Activity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new xiaoxi_Adapter(xiaoxi_Activity.this, messages.getList());
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JsonSyntaxException e) {
                            // Parse errors are only logged and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }
}
