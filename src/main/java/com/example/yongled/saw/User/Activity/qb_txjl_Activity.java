/*
 * Shows a back button and a list of records fetched once, at creation, from the list_withdrawal
 * endpoint with mode=1 and from_record_id=0. initViews binds the views, makes the back button
 * finish, and then calls loadRecords. loadRecords sends the request with the token and device id
 * and parses the body into ListResponse. When the parsed list has at least one entry, it gets a
 * LinearLayoutManager and a qb_txjl_Adapter; otherwise nothing is attached.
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
import com.example.yongled.saw.User.Adapter.qb_txjl_Adapter;
import com.example.yongled.saw.User.model.ListResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class qb_txjl_Activity extends AppCompatActivity{
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private qb_txjl_Adapter adapter;
    /**
     * Holds the result of the latest successful callback, or null if that callback's JSON failed
     * to parse.
     */
    private ListResponse withdrawData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qb_txjl_);

        initViews();
    }

    /**
     * Depends on setContentView(R.layout.activity_qb_txjl_) having run first for its three
     * lookups.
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

        loadRecords();
    }

    /**
     * Sends a single GET per call; the token is read from ApiConfig as the request is built. A
     * failed request has no handler here, so the list stays as it is.
     */
    private void loadRecords() {
        String token = ApiConfig.token;
        OkGo.get("https://api.newsfeed.example/v2/asset/list_withdrawal?mode=1&from_record_id=0")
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
                        // Cleared before the try, so a JsonSyntaxException leaves it null rather
                        // than holding an older response.
                        withdrawData = null;
                        try {
                            withdrawData = gson.fromJson(response.body(), ListResponse.class);
                            //数据大于零
                            if(withdrawData != null && withdrawData.getData() != null && withdrawData.getData().getList().size() > 0){
                                //初始化布局管理器
                                layoutManager = new LinearLayoutManager(qb_txjl_Activity.this);
                                //设置布局管理器
                                recyclerView.setLayoutManager(layoutManager);
                                // The adapter gets the parsed list itself. A list of 3 records
                                // produces an adapter over those 3, and an empty list never
                                // reaches this line.
                                adapter = new qb_txjl_Adapter(qb_txjl_Activity.this,withdrawData.getData().getList());
                                recyclerView.setAdapter(adapter);
                            }

                        } catch (JsonSyntaxException e) {
                            // Parse errors are logged only.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
