/*
 * Lets the user pick one of six withdrawal amounts and send a withdrawal to their Alipay account.
 * onCreate reads the wallet balance in cents from the "money" extra and starts fetching the
 * withdrawal rules. onResume fetches the user record. Both replies arrive asynchronously into
 * fields that the click handlers null-check before doing anything. Tapping an option sets
 * selectedIndex and redraws the amount and fee. The withdraw button sends the chosen rule item's
 * id as the amount and subtracts it from the local balance when the server answers with code 0.
 */
package com.example.yongled.saw.User.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.MessageInfo;
import com.example.yongled.saw.User.model.ProfileResponse;
import com.example.yongled.saw.User.model.UserInfo;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;

import java.math.BigDecimal;

public class wytx_Activity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    /**
     * These are parallel arrays: amountOptions[i] is the tappable tile and selectedFrames[i] is
     * its highlight frame. Index i also picks item i from the rule list.
     */
    private RelativeLayout[] amountOptions = new RelativeLayout[6];
    private RelativeLayout[] selectedFrames = new RelativeLayout[6];

    private Button withdrawButton;
    /**
     * Starts at 0, so until a tap the first item is used, which matches the fixed ￥1.00 text set
     * in onCreate.
     */
    private int selectedIndex = 0;

    private ProfileResponse withdrawConfig;
    private TextView balanceText, feeText, amountText;
    /**
     * Wallet balance in cents. It is reduced after each successful withdrawal so that later
     * balance checks use the new value.
     */
    private int balance;

    private MessageInfo withdrawResult;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wytx_);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and then every amount check ends in the
        // insufficient-balance toast.
        balance = intent.getIntExtra("money", 0);

        // The callback only assigns withdrawConfig and touches no views, so starting the request
        // before initViews is fine.
        loadWithdrawRules();
        initViews();

        // Converts cents to yuan rounded to two places, e.g. 12345 becomes 123.45. The double
        // drops trailing zeros, so 1000 shows as 10.0.
        double money = new BigDecimal(balance * 0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        balanceText.setText("（钱包余额" + money + "）");
        // Initial text for option 0; onClick shows the same text for index 0 without reading the
        // rule data.
        feeText.setText("提现金额：￥1.00，手续费：￥0.00");
        amountText.setText("￥1.00");
    }

    private void initViews() {
        withdrawButton = findViewById(R.id.tixian);
        amountText = findViewById(R.id.hji);
        feeText = findViewById(R.id.shouxufei);
        rootLayout = findViewById(R.id.ll);
        backButton = findViewById(R.id.fanhui);
        balanceText = findViewById(R.id.jinerzi);

        amountOptions[0] = findViewById(R.id.dian1);
        selectedFrames[0] = findViewById(R.id.bu1);
        amountOptions[1] = findViewById(R.id.dian2);
        selectedFrames[1] = findViewById(R.id.bu2);
        amountOptions[2] = findViewById(R.id.dian3);
        selectedFrames[2] = findViewById(R.id.bu3);
        amountOptions[3] = findViewById(R.id.dian4);
        selectedFrames[3] = findViewById(R.id.bu4);
        amountOptions[4] = findViewById(R.id.dian5);
        selectedFrames[4] = findViewById(R.id.bu5);
        amountOptions[5] = findViewById(R.id.dian6);
        selectedFrames[5] = findViewById(R.id.bu6);

        backButton.setOnClickListener(v -> finish());

        // The activity itself handles option taps; see onClick.
        for (int i = 0; i < 6; i++) {
            amountOptions[i].setOnClickListener(this);
        }

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either response may still be pending or may have failed to parse. In that case
                // the tap is ignored without any message.
                if (userInfo == null || userInfo.getData() == null || withdrawConfig == null || withdrawConfig.getData() == null) return;
                // Captured so the success callback reduces the balance by the item that was
                // selected when the button was pressed.
                final int index = selectedIndex;
                // Checks run in order: an Alipay account must be bound, then the balance must be
                // at least the item id in cents. The two trailing else branches give each failure
                // its own toast.
                if (userInfo.getData().getUser().getAlipayAccount() != null)
                    if (balance >= withdrawConfig.getData().getItems().get(selectedIndex).getId())
                        OkGo.<String>post("https://api.app.example/asset/withdraw")
                                .tag(this)
                                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                                .headers("Accept", "*/*")
                                .headers("X-Device", DeviceUtils.getDeviceId(wytx_Activity.this))
                                .headers("Accept-Encoding", "gzip")
                                .headers("User-Agent", "okhttp/3.7.0")
                                .headers("X-Token", ApiConfig.token)
                                .params("mode", "2")
                                .params("money", withdrawConfig.getData().getItems().get(selectedIndex).getId())
                                .params("account", userInfo.getData().getUser().getAlipayAccount())
                                .params("full_name", userInfo.getData().getUser().getAlipayName())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        Gson gson = new Gson();
                                        try {
                                            withdrawResult = gson.fromJson(response.body(), MessageInfo.class);
                                            if (withdrawResult != null) {
                                                // Code 0 means success; any other code shows the
                                                // server's message instead.
                                                if (withdrawResult.getCode() == 0) {
                                                    // Shows (balance − amount) in yuan before the field
                                                    // is reduced, e.g. 5000 − 1000 = 4000 shows as 40.0.
                                                    double money = new BigDecimal((balance - withdrawConfig.getData().getItems().get(index).getId()) * 0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                                    balanceText.setText("（钱包余额" + money + "）");
                                                    balance -= withdrawConfig.getData().getItems().get(index).getId();
                                                    TastyToast.makeText(wytx_Activity.this, "提现成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                                } else {
                                                    // String concatenation turns a null message into the
                                                    // text "null" rather than throwing.
                                                    Toast.makeText(wytx_Activity.this, "" + withdrawResult.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JsonSyntaxException e) {
                                            // A malformed body is only logged: no toast appears
                                            // and the balance is unchanged.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    else Toast.makeText(wytx_Activity.this, "余额不足", Toast.LENGTH_SHORT).show();
                else Toast.makeText(wytx_Activity.this, "未绑定支付宝", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until the rules arrive, taps are ignored, so both the highlight and selectedIndex stay
        // where they were.
        if (withdrawConfig == null || withdrawConfig.getData() == null) return;
        // A single pass shows the tapped tile's frame and hides the other five, so exactly one
        // frame is visible after a matched tap.
        for (int i = 0; i < 6; i++) {
            if (v == amountOptions[i]) {
                selectedIndex = i;
                selectedFrames[i].setVisibility(View.VISIBLE);
                if (i != 0) {
                    // The item's name holds the fee rate as text. A non-numeric name throws
                    // NumberFormatException out of this handler.
                    double tax = Double.parseDouble(withdrawConfig.getData().getItems().get(i).getName());
                    updateFee(tax, withdrawConfig.getData().getItems().get(i).getId());
                } else {
                    feeText.setText("提现金额：￥1.00，手续费：￥0.00");
                    amountText.setText("￥1.00");
                }
            } else {
                selectedFrames[i].setVisibility(View.GONE);
            }
        }
    }

    // Shows the amount (given in cents) and the fee derived from the rate
    private void updateFee(double rate, int amountCents) {
        // Fee = rate × amount in yuan, rounded half up to cents. For example, rate 0.05 with 1000
        // cents gives 0.05 × 10.0 = 0.5.
        double fee = new BigDecimal(rate * (amountCents * 0.01)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double amount = new BigDecimal(0.01 * amountCents).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        feeText.setText("提现金额：￥" + amount + "，手续费：￥" + fee);
        // The total is amount plus fee, e.g. 10.0 + 0.5 = 10.5, shown as ￥10.5.
        double total = new BigDecimal(amount + fee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        amountText.setText("￥" + total);
    }

    /**
     * On success, withdrawConfig holds items whose id is an amount in cents and whose name is a
     * fee rate; onClick and the withdraw button read both. A failed request or malformed JSON
     * leaves the field null, and both handlers then do nothing.
     */
    private void loadWithdrawRules() {
        OkGo.<String>get("https://api.app.example/asset/withdraw_rule")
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
                        Gson gson = new Gson();
                        try {
                            withdrawConfig = gson.fromJson(response.body(), ProfileResponse.class);
                            if (withdrawConfig != null && withdrawConfig.getData() != null) withdrawConfig.getData().getItems().size();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the user record that supplies the Alipay account and name sent with a withdrawal.
     * The token goes both into user_id and into the X-Token header.
     */
    private void loadUserInfo() {
        OkGo.<String>get("https://api.app.example/user/get_user?user_id=" + ApiConfig.token)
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
                        Gson gson = new Gson();
                        try {
                            userInfo = gson.fromJson(response.body(), UserInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up an account binding made while the user was on another
        // screen.
        super.onResume();
        try {
            loadUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
