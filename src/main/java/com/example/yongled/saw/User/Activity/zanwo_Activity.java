/*
 * Displays a list of praise entries from a single request made during onCreate. The query is fixed
 * at message_id 1, page size 5 and from_comment_id 0. Only that first page is requested, and
 * nothing loads more or reloads on resume. The adapter is attached only when the parsed data holds
 * a non-empty list.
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
import com.example.yongled.saw.User.Adapter.zanwo_Adapter;
import com.example.yongled.saw.User.model.PraiseResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class zanwo_Activity extends AppCompatActivity {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private zanwo_Adapter adapter;
    private PraiseResponse praises;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zanwo_);
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll);
        backButton = findViewById(R.id.fanhui);
        // This layout reuses the rv_xiaoxi id for its list.
        recyclerView = findViewById(R.id.rv_xiaoxi);
        backButton.setOnClickListener(v -> finish());
        loadPraises();
    }

    private void loadPraises() {
        OkGo.<String>get("https://api.app.example/v2/message/read?message_id=1&pagesize=5&from_comment_id=0")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(zanwo_Activity.this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            praises = gson.fromJson(response.body(), PraiseResponse.class);
                            // Any level of the JSON may be missing, so every level is checked. An
                            // empty list leaves the RecyclerView without an adapter.
                            if (praises != null && praises.getData() != null && praises.getData().getList() != null && praises.getData().getList().size() > 0) {
                                layoutManager = new LinearLayoutManager(zanwo_Activity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new zanwo_Adapter(zanwo_Activity.this, praises.getData().getList());
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JsonSyntaxException e) {
                            // A malformed body is only logged and the list stays blank.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
