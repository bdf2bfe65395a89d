/*
 * Wallet screen that shows income, balance and withdrawn amounts and opens shouru_Activity,
 * qb_txjl_Activity, bangding_Activity or wytx_Activity. loadAsset runs on every onResume, so the
 * figures are fetched again each time the user comes back from one of those screens. The reply is
 * parsed into assetBean, and tijiao later hands its raw balance to wytx_Activity. Amounts from the
 * reply are divided by 100 and rounded to two decimals only for display.
 */
package com.example.yongled.saw.User.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.CountResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.math.BigDecimal;

public class user_wdqb_Activity extends AppCompatActivity implements View.OnClickListener{
    private ImageView fanhui;
    private TextView yuer;
    private TextView shouru;
    private TextView tixian;
    private LinearLayout largeLabel1;
    private TextView xinbie;
    private LinearLayout largeLabel2;
    private LinearLayout largeLabel3;
    private Button tijiao;
    private RelativeLayout ll;
    /**
     * Null until a response parses, and nulled again at the start of each response. The tijiao
     * handler reads it to pass the balance, and does nothing while it holds no data.
     */
    private CountResponse assetBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tixian_);
        initView();
    }

    private void initView() {
        ll=(RelativeLayout)findViewById(R.id.ll);

        fanhui=(ImageView)findViewById(R.id.fanhui);
        yuer=(TextView)findViewById(R.id.yuer);
        shouru=(TextView)findViewById(R.id.shouru);
        tixian=(TextView)findViewById(R.id.tixian);
        largeLabel1=(LinearLayout) findViewById(R.id.largeLabel1);
        xinbie=(TextView)findViewById(R.id.xinbie);
        largeLabel2=(LinearLayout) findViewById(R.id.largeLabel2);
        largeLabel3=(LinearLayout) findViewById(R.id.largeLabel3);
        tijiao=(Button) findViewById(R.id.tijiao);
        largeLabel1.setOnClickListener(this);
        largeLabel2.setOnClickListener(this);
        largeLabel3.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        tijiao.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v==tijiao && assetBean!=null && assetBean.getData()!=null){
            Intent intent = new Intent(user_wdqb_Activity.this, wytx_Activity.class);
            // The balance is passed as "money" without the 0.01 scaling applied to the label, so
            // the next screen gets, for example, 12345 where this screen shows 123.45.
            intent.putExtra("money",assetBean.getData().getAsset().getBalance());
            startActivity(intent);
        }else if (v==fanhui){
            finish();
        }else if (v==largeLabel1){
            startActivity(new Intent(user_wdqb_Activity.this,shouru_Activity.class));
        }else if (v==largeLabel2){
            startActivity(new Intent(user_wdqb_Activity.this,qb_txjl_Activity.class));
        }else if (v==largeLabel3){
            // A non-empty ApiConfig.alipayAccount blocks opening bangding_Activity and shows a toast
            // instead.
            if(!ApiConfig.alipayAccount.equals("")){
                Toast.makeText(this, "您以绑定支付宝，暂不支持修改", Toast.LENGTH_SHORT).show();
            }else{
                startActivity(new Intent(user_wdqb_Activity.this, bangding_Activity.class));
            }

        }
    }

    /**
     * Sends a GET with the device id and the current token as headers. The three labels are
     * updated only when the reply parses and its code is 0; otherwise they keep their previous
     * text.
     */
    private void loadAsset() {
        String url="https://api.kantoutiao.com.cn/user/get_asset";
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
                        assetBean =null;
                        try{
                            assetBean =gson.fromJson(response.body(), CountResponse.class);
                            // A non-zero code leaves the labels unchanged, but assetBean still
                            // holds the parsed reply, so tijiao can pass its balance if data is
                            // present.
                            if (assetBean!=null && assetBean.getCode()==0){
                                // Example: an income of 12345 times 0.01, rounded half-up to two
                                // places, becomes 123.45. An income of 10 becomes 0.1, because the
                                // double drops the trailing zero when turned into text. Rounding
                                // the BigDecimal built from the product hides the double's binary
                                // error.
                                double income=new BigDecimal(assetBean.getData().getAsset().getIncome()*0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                shouru.setText(""+income);

                                // The same scaling by 0.01 and half-up rounding to two places
                                // applies to the balance.
                                double balance=new BigDecimal(assetBean.getData().getAsset().getBalance()*0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                yuer.setText(""+balance);

                                // The withdrawn total is scaled and rounded the same way.
                                double withdrawn=new BigDecimal(assetBean.getData().getAsset().getWithdrawn()*0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                tixian.setText(""+withdrawn);
                            }
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }                    }

                });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the figures on first show and again after
        // returning from any screen opened here, such as after a withdrawal.
        loadAsset();
    }

}
