/*
 * Screen where the user enters a name and an account and binds them to their profile. Both fields
 * must be non-blank after trimming before the submit button sends a form POST to the
 * account-binding endpoint, with the device id and the shared ApiConfig token as headers. The JSON
 * reply decides the outcome: code 0 shows a success toast and closes the screen, and any other
 * code shows a failure toast and keeps it open. A touch outside the focused text field hides the
 * soft keyboard.
 */
package com.example.yongled.saw.User.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class bangding_Activity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private Button submitButton;

    private EditText accountInput;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangding_);

        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll);
        backButton = (ImageView) findViewById(R.id.fanhui);
        nameInput = (EditText) findViewById(R.id.mingzi);
        accountInput = (EditText) findViewById(R.id.zhanghao);
        submitButton = (Button) findViewById(R.id.tijiao);

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // A field holding only spaces trims to "" and is rejected here, so no request is sent
            // with a blank value.
            if (nameInput.getText().toString().trim().equals("") || accountInput.getText().toString().trim().equals("")) {
                Toast.makeText(this, "姓名和帐号不能有空", Toast.LENGTH_SHORT).show();
            } else {
                // submitBinding reads and trims both fields again when it builds the request. It
                // sends the account as open_id and the name as union_id, with mode fixed at 4.
                submitBinding();
            }
        } else if (v == backButton) {
            finish();
        }
    }

    /**
     * Returns true only when view is an EditText and the touch lies outside its rectangle in
     * window coordinates; a null or non-EditText view gives false. Example: a field at (40, 200)
     * sized 300x80 spans x 40..340 and y 200..280, so a touch at (100, 300) falls below it and
     * gives true. The comparisons are strict, so a touch exactly on an edge also counts as
     * outside.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] coordinate = {0, 0};
            view.getLocationInWindow(coordinate);

            int left = coordinate[0];
            int top = coordinate[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    // 点击输入框以外的区域时收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so a drag that starts inside the field and leaves it
        // does not close the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // A true result means v is a non-null EditText, so the getWindowToken call below
            // always has a view.
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The event is still passed on after the keyboard is hidden, so the tapped view gets
            // the press as usual.
            return super.dispatchTouchEvent(event);
        }

        // Non-press events go to the window's views first and reach the activity's onTouchEvent
        // only when no view consumed them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }



    /**
     * 提交绑定信息
     */
    private void submitBinding() {
/*
bind_account/ 绑定支付帐号
*/
        //发送HTTPost请求
        OkGo.<String>post("https://api.service.example/user/bind_account")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .params("key", "")
                .params("secret", "")
                .params("access_token", "")
                .params("full_name", "")
                .params("mode", "4")
                .params("open_id", accountInput.getText().toString().trim())
                .params("union_id", nameInput.getText().toString().trim())

                .execute(new StringCallback() {
            // OkGo calls this with the response body as a string; the body is expected to be a
            // JSON object with an integer code field.
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject obj_All = new JSONObject(response.body());
                    // optInt yields 0 when code is missing, so a reply without a code field is
                    // treated as success.
                    if (obj_All.optInt("code") == 0) {
                        Toast.makeText(bangding_Activity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(bangding_Activity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged: no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }



            }
        });
    }


}
