/*
 * Screen that, once created, fetches one page of messages with OkGo, parses it with Gson into
 * FriendResponse and shows its list in a RecyclerView through tz_tx_Adapter. The headers carry the
 * device id and ApiConfig.token. Nothing is shown when the reply has no data or an empty list.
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
import com.example.yongled.saw.User.Adapter.tz_tx_Adapter;
import com.example.yongled.saw.User.model.FriendResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class tixian_Activity extends AppCompatActivity {
    private ImageView fanhui;
    private RelativeLayout ll;
    private RecyclerView rv_xiaoxi;
    private FriendResponse messageBean;
    private tz_tx_Adapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_);

        initView();
    }

    private void initView() {
        ll=(RelativeLayout)findViewById(R.id.ll);
        fanhui=(ImageView)findViewById(R.id.fanhui);
        rv_xiaoxi=(RecyclerView)findViewById(R.id.rv_xiaoxi);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after the views are found, since the response callback writes into rv_xiaoxi.
        loadMessages();

    }
    private void loadMessages() {

        // Fixed at "0" here, so every load sends the same query and no later pages are requested.
        String from_comment_id = "0";
        String url = "https://api.kantoutiao.com.cn/v2/message/read"+"?message_id=6&pagesize=5&from_comment_id="+from_comment_id;
        // Tagged with this activity so OkGo can find or cancel the request by that tag.
        OkGo.get(url)
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson=new Gson();
                        try{
                            // Cleared first so that, if fromJson throws, the field holds null
                            // rather than an earlier reply.
                            messageBean =null;
                            messageBean =gson.fromJson(response.body(), FriendResponse.class);
                            // The layout manager and adapter are set only in this branch, so an
                            // empty result leaves the list without an adapter.
                            if (messageBean!=null && messageBean.getData()!=null && messageBean.getData().getList().size()>0){
                                layoutManager=new LinearLayoutManager(tixian_Activity.this);
                                rv_xiaoxi.setLayoutManager(layoutManager);
                                adapter=new tz_tx_Adapter(tixian_Activity.this,messageBean.getData().getList());
                                rv_xiaoxi.setAdapter(adapter);
                            }
                        }catch (JsonSyntaxException e){
                            // A syntax error in the body is only logged, and the screen stays
                            // empty.
                            e.printStackTrace();
                        }                    }


                });
    }

}
