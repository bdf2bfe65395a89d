/*
 * Runs a check-in request when the screen opens and shows its result in three places: a tip line,
 * a calendar grid, and a popup. initViews binds all views, routes four buttons to onClick, and
 * then calls checkIn. When the parsed SummaryResponse has code 0, checkIn fills the tip and popup
 * texts with HTML-coloured coin and day counts and gives the grid a SignInAdapter built from the
 * same response. It then shows or hides the popup according to the response flag. onClick closes
 * the screen, opens yaoqing_Activity, or hides the popup.
 */
package com.example.yongled.saw.User.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Adapter.SignInAdapter;
import com.example.yongled.saw.User.model.SummaryResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class qiandao_Activity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView signTipText;
    private GridView calendarGrid;
    private ImageView inviteButton;
    private RelativeLayout popupLayout;
    private TextView signedText;
    private TextView continuousText;
    private ImageView taskButton;
    private Button confirmButton;
    /**
     * Latest parsed check-in response. It is also passed whole to SignInAdapter, so the grid reads
     * from the same object as the texts.
     */
    private SummaryResponse checkInData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiandao_);

        initViews();
    }

    /**
     * Every view must be bound before checkIn, because the callback writes to signTipText,
     * calendarGrid, signedText, continuousText and popupLayout.
     */
    private void initViews() {
        popupLayout = findViewById(R.id.tanchuang);
        signedText = findViewById(R.id.qdc_tvzi);
        continuousText = findViewById(R.id.qdc_neirong);
        confirmButton = findViewById(R.id.haode);
        inviteButton = findViewById(R.id.yaoqing);
        taskButton = findViewById(R.id.renwu);
        rootLayout = findViewById(R.id.ll);
        backButton = findViewById(R.id.fanhui);
        signTipText = findViewById(R.id.tv_sign_tip);
        calendarGrid = findViewById(R.id.Gri);

        inviteButton.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 加载签到数据
        checkIn();
    }


    /**
     * Sends a GET to task/check_in with the token and device id each time the screen is created.
     * Only onSuccess is handled, so a network failure leaves the texts and grid unset.
     */
    private void checkIn() {
        OkGo.get("https://api.newsfeed.example/v2/task/check_in")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token",ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            checkInData = gson.fromJson(response.body(), SummaryResponse.class);

                            // Only code 0 updates the screen; any other code, or a null parse
                            // result, leaves every view at its layout default.
                            if(checkInData != null && checkInData.getCode() == 0){
                                // Html.fromHtml turns the font tags into coloured spans. For
                                // example, coins 10 and 3 continuous days show "+10" and "3" in
                                // red inside the sentence.
                                String signTipHtml = "今日签到<font color='#FF0000'>+"+checkInData.getData().getCoins()+"</font>金币 连续签到<font color='#FF0000'>"+checkInData.getData().getSignInfo().getContinuousDays()+"</font>天";
                                signTipText.setText(Html.fromHtml(signTipHtml));
                                // The number 5 is passed to SignInAdapter unchanged, together with
                                // the whole response.
                                calendarGrid.setAdapter(new SignInAdapter(qiandao_Activity.this, 5,checkInData));

                                String signedHtml = "今日已签到<font color='#ffe018'>+"+checkInData.getData().getCoins()+"</font>";
                                signedText.setText(Html.fromHtml(signedHtml));

                                // The same coin and day values as the tip line are used here,
                                // coloured with a different hex value for the popup.
                                String continuousHtml = "您已连续签到<font color='#ffe018'>"+checkInData.getData().getSignInfo().getContinuousDays()+"</font>天了\n明天在来可以获得更多金币";
                                continuousText.setText(Html.fromHtml(continuousHtml));

                                // The flag decides the popup's starting visibility. GONE both
                                // hides it and frees its space in the layout.
                                if(checkInData.getData().isShowPopup() == true){
                                    popupLayout.setVisibility(View.VISIBLE);
                                } else{
                                    popupLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * taskButton and backButton both just finish the activity. inviteButton stacks
     * yaoqing_Activity on top of this one, so returning from it lands back here.
     */
    @Override
    public void onClick(View v) {
        if (v == taskButton) {
            finish();
        } else if (v == inviteButton) {
            startActivity(new Intent(this, yaoqing_Activity.class));
        } else if (v == backButton) {
            finish();
        } else if (v == confirmButton) {
            // Only hides the popup; nothing is sent to the server, and the popup stays hidden
            // until the next check-in response asks for it.
            popupLayout.setVisibility(View.GONE);
        }
    }
}
