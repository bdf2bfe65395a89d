/*
 * Lets a user log in with a phone number and a one-time SMS code. A tap on the send text checks
 * for an 11-character number and any running countdown. It then calls sendSmsCode, which makes a
 * signed GET, and starts a 60-second countdown that blocks resends. A login tap in SMS mode shows
 * a loading overlay and calls login() after 3 seconds. On success, login() stores the token both
 * in ApiConfig.token and in the "data" preferences under "Token", which MainActivity reads on its
 * next start. Touches outside the focused input hide the soft keyboard.
 */
package com.example.yongled.saw.App;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.guanyu_Activity;
import com.example.yongled.saw.User.model.RecordResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.example.yongled.saw.Utils.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton backButton ;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private ImageButton passwordVisibleButton;
    private Button loginButton;
    private TextView registerText,loginModeSwitch,forgetPwdText,sendCodeText;
    private LinearLayout smsLayout,passwordLayout;
    private TextView userAgreementText;

    /**
     * Its parity picks the password visibility: odd shows the text, even masks it. It starts at 0,
     * so the first tap reveals the password.
     */
    private int eyeToggleCount;
    private int verifyCode;
    /**
     * True from the countdown's ticks until its onFinish. While it is true, further send taps
     * return before any request is made.
     */
    private boolean codeCounting;
    /**
     * Starts false, so the screen opens in SMS mode. The mode switch flips this flag together with
     * the visible layout and the label.
     */
    private boolean passwordLoginMode=false;
    /**
     * The last parsed login response. A count of 0 marks success.
     */
    private RecordResponse loginResult;
    /**
     * Overlay shown before the delayed login call and hidden when the response arrives.
     */
    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();

        // Only takes effect if the flag starts true. It brings the visible layout and the switch
        // label in line with password mode.
        if (passwordLoginMode) {
            smsLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            loginModeSwitch.setText("短信登录");
        }
    }

    /**
     * Every clickable view is routed to this activity's single onClick, which tells views apart by
     * reference. A view that is bound but not registered here never receives clicks.
     */
    private void initViews() {
        loadingLayout=(RelativeLayout) findViewById(R.id.jiazai);
        smsLayout=(LinearLayout) findViewById(R.id.duanxing);
        passwordLayout=(LinearLayout) findViewById(R.id.mimahang);
        loginModeSwitch=(TextView) findViewById(R.id.dx);
        codeInput=(EditText) findViewById(R.id.et_login_yanzheng);
        sendCodeText=(TextView) findViewById(R.id.pcode_tv);
        backButton = (ImageButton) findViewById(R.id.ib_login_back);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        passwordInput = (EditText) findViewById(R.id.et_login_pwd);
        passwordVisibleButton = (ImageButton) findViewById(R.id.ib_login_visible);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.tv_login_register);
        forgetPwdText = (TextView) findViewById(R.id.tv_login_forget_pwd);
        userAgreementText=(TextView) findViewById(R.id.yonhu);

        userAgreementText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passwordVisibleButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginModeSwitch.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }else if (view == forgetPwdText) {

        }else if (view == passwordVisibleButton) {
            // Worked example: the first tap makes the count 1 (odd), so the password is visible.
            // The second tap makes it 2 (even), so it is masked again.
            eyeToggleCount ++ ;
            if (eyeToggleCount % 2 == 0) {
                passwordVisibleButton.setBackgroundResource(R.drawable.new_password_drawable_invisible);
                // The text class combined with the password variation masks the input. The odd
                // branch sets only the visible-password variation.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            } else {
                passwordVisibleButton.setBackgroundResource(R.drawable.new_password_drawable_visible);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            }
        }else if (view == loginButton){
            if (passwordLoginMode){
                // Password mode needs exactly 11 characters after trimming and a non-blank
                // password. Otherwise it shows one generic warning.
                if (phoneInput.getText().toString().trim().length()==11&&!passwordInput.getText().toString().trim().equals("")){
                    loadingLayout.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    },2000);
                }else {
                    TastyToast.makeText(this, "填写错误", Toast.LENGTH_SHORT, TastyToast.WARNING);
                }
            }else {
                // The code is checked first, untrimmed, and the phone length second. So with both
                // fields wrong, only the empty-code toast appears.
                if (!codeInput.getText().toString().equals("")){
                    if (phoneInput.getText().toString().trim().length()==11){
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The Handler is created on the main thread, so login() runs on the UI
                        // thread after 3000 ms. It reads the inputs at that moment, so edits made
                        // during the wait are what gets sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                login();
                            }
                        },3000);
                    }else {
                        TastyToast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT, TastyToast.WARNING);
                    }
                }else {
                    TastyToast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT, TastyToast.WARNING);
                }

            }

        }else if (view==sendCodeText){
            // The phone length is checked before the countdown guard, so a bad number always shows
            // a toast, even during the countdown.
            if (phoneInput.getText().toString().trim().length()==11){
                if (codeCounting){
                    return;
                }
                Random random=new Random();
                // nextInt(10000) yields a value from 0 to 9999.
                verifyCode=random.nextInt(10000);
                sendCodeText.setText("正在发送");
                // The request is asynchronous and the timer starts at once, so the 60-second lock
                // applies whether or not the send succeeds.
                sendSmsCode();
                countDownTimer.start();
            }else {
                TastyToast.makeText(this, "号码错误", Toast.LENGTH_SHORT, TastyToast.WARNING);
            }

        } else if (view==loginModeSwitch){
            // Each tap flips between modes. The label always names the mode the next tap will
            // switch to.
            if (passwordLoginMode) {
                passwordLoginMode=false;
                passwordLayout.setVisibility(View.GONE);
                smsLayout.setVisibility(View.VISIBLE);
                loginModeSwitch.setText("密码登录");
            } else {
                passwordLoginMode=true;
                smsLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                loginModeSwitch.setText("短信登录");

            }
        }else if (view==registerText){

        }else if (view==userAgreementText){
            startActivity(new Intent(this,guanyu_Activity.class));
        }
    }

    /**
     * Builds check_code as the MD5 of the trimmed phone number wrapped in fixed text, and sends it
     * with operate=2 as a GET query. The response's "code" field decides which toast appears.
     */
    private void sendSmsCode() {
        String strMd5 = "YOUR_SIGN_PREFIX"+phoneInput.getText().toString().trim()+"YOUR_SIGN_SUFFIX";
        String md5 = Md5Utils.md5(strMd5);
        String url="https://api.kantoutiao.com.cn/user/get_sms_code?telephone="+phoneInput.getText().toString().trim()+"&operate=2&check_code="+md5;
        // Tagging the request with this activity lets OkGo cancel it by that tag.
        OkGo.get(url)
                .tag(this)
                .headers("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept","*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding","gzip")
                .headers("User-Agent","okhttp/3.7.0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // optInt returns 0 when "code" is missing, so a body like {} is
                            // reported as a successful send. A body that is not JSON only prints
                            // the exception and shows no toast.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            if (code==0){
                                TastyToast.makeText(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                            }else {
                                TastyToast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT, TastyToast.WARNING);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts the phone number as "key" and the SMS code as "secret", with mode 2 and empty
     * social-login fields. The server's count field decides the outcome.
     */
    private void login() {
        OkGo.post("https://api.kantoutiao.com.cn/user/login")
                .tag(this)
                .headers("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept","*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding","gzip")
                .headers("User-Agent","okhttp/3.7.0")
                .params("key",phoneInput.getText().toString().trim())
                .params("secret",codeInput.getText().toString().trim())
                .params("open_id","")
                .params("union_id","")
                .params("access_token","")
                .params("mode","2")
                .params("full_name","")
                .params("avatar","")
                .params("sex","0")
                .execute(new StringCallback(){

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson=new Gson();
                        try {
                            // Gson maps the whole body onto RecordResponse. A count of 0 is
                            // success, and any other value shows the failure toast.
                            loginResult = gson.fromJson(response.body(), RecordResponse.class);
                            if (loginResult.getCount()==0){
                                loadingLayout.setVisibility(View.GONE);
                                TastyToast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                                // The token is kept in memory for this process and also persisted.
                                // apply() writes asynchronously, and MainActivity reads the value
                                // back on its next onCreate.
                                ApiConfig.token=loginResult.getItem().getToken();
                                SharedPreferences.Editor editor=getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                                editor.putString("Token", loginResult.getItem().getToken());
                                editor.apply();
                                // Closing the screen returns to whatever activity started it.
                                finish();
                            }else {
                                loadingLayout.setVisibility(View.GONE);
                                TastyToast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT, TastyToast.WARNING);

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs 60000 ms in total with 1000 ms ticks. Integer division makes the label show whole
     * seconds: 59999 ms remaining displays "59秒后重发". It is created with the activity but only
     * started from a send tap, by which time initViews has bound sendCodeText.
     */
    CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeCounting=true;
            sendCodeText.setText(millisUntilFinished/1000+"秒后重发");
            sendCodeText.setTextColor(Color.parseColor("#FFDCDCDC"));
        }

        @Override
        public void onFinish() {
            // Clearing the flag here is what re-enables the send text.
            codeCounting=false;
            sendCodeText.setText("重新发送");
            sendCodeText.setTextColor(Color.parseColor("#ff00d0"));
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // True when the touch falls outside the bounds of the given EditText
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Compares the touch point with the field's window-relative bounds using strict
        // inequalities, so a touch exactly on an edge counts as outside. Example: a 200x50 field
        // at (20,300) counts as inside only when 20<x<220 and 300<y<350. A null or non-EditText
        // view returns false.
        if (v != null && (v instanceof EditText)) {
            int tl[] = { 0, 0 };
            v.getLocationInWindow(tl);
            int l = tl[0];
            int t = tl[1];
            int b = t + v.getHeight();
            int r = l + v.getWidth();
            return !(event.getX() > l && event.getX() < r && event.getY() > t && event.getY() < b);
        }
        return false;
    }

    // Hides the soft keyboard when tapping outside the focused input field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The check runs only on ACTION_DOWN, and the event is still dispatched normally
        // afterwards. Other actions go to the window first and fall back to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because the outside check returns false for null.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

}
