/*
 * Income screen that, once created, fetches a single income list with OkGo and binds it to a
 * RecyclerView through shouru_Adapter. The request carries the device id and the current
 * ApiConfig.token as headers. The reply is parsed with Gson into IncomeBean, and the list is
 * attached only when it has at least one entry.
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
import com.example.yongled.saw.User.Adapter.shouru_Adapter;
import com.example.yongled.saw.User.model.IncomeBean;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class shouru_Activity extends AppCompatActivity {
    private ImageView fanhui;
    private RelativeLayout ll;
    private RecyclerView rv_xiaoxi;
    private IncomeBean incomeBean;
    private shouru_Adapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouru_);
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
        // The load starts at the end of initView, after the views are looked up, because the
        // response callback writes into rv_xiaoxi.
        loadIncome();
    }

    private void loadIncome() {


        // The query values are fixed, so each creation of the screen sends the same request and no
        // further pages are loaded.
        String url = "https://api.kantoutiao.com.cn/v2/asset/income"+"?mode=1&from_record_id=0";
        // Tagging the request with this activity lets OkGo find or cancel it by that tag.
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
                            incomeBean =gson.fromJson(response.body(), IncomeBean.class);
                            // With no data or an empty list, the RecyclerView gets no layout
                            // manager or adapter and stays blank.
                            if (incomeBean!=null && incomeBean.getData()!=null && incomeBean.getData().getList().size()>0){
                                layoutManager=new LinearLayoutManager(shouru_Activity.this);
                                rv_xiaoxi.setLayoutManager(layoutManager);
                                adapter=new shouru_Adapter(shouru_Activity.this,incomeBean.getData().getList());
                                rv_xiaoxi.setAdapter(adapter);
                            }
                        }catch (JsonSyntaxException e){
                            // Malformed JSON is only logged, leaving the list empty.
                            e.printStackTrace();
                        }                    }

                });

    }


}
