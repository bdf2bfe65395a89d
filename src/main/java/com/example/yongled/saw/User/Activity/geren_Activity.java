/*
 * Profile screen that shows the user's avatar, nickname, sex, phone and Alipay account, and lets
 * the user change the first three. loadUserInfo fills the views and the fields avatarUrl,
 * nickname, sex and alipayAccount from a GET; it runs from initViews during onCreate and again on
 * every onResume. Each edit path (avatar upload, nickname popup, sex popup) first writes its own
 * field and then calls updateUserInfo. That call posts all three fields together and reloads the
 * profile when the server answers with code 0. The Alipay row opens the binding screen only when a
 * loaded profile has no account.
 */
package com.example.yongled.saw.User.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Home.View.MyRadioGroup;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.UserInfo;
import com.example.yongled.saw.User.picker.GlideImageLoader;
import com.example.yongled.saw.User.picker.SelectDialog;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.example.yongled.saw.Utils.OssUploader;
import com.example.yongled.saw.Utils.ScreenUtils;
import com.example.yongled.saw.View.ImageViewPlus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class geren_Activity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Made visible when the nickname or sex popup opens, and hidden again when that popup closes
     * by any route.
     */
    private RelativeLayout rootLayout;
    private ImageView backButton;

    private LinearLayout avatarRow;
    private ImageViewPlus avatarView;

    private LinearLayout nameRow;
    private TextView nameText;

    private LinearLayout sexRow;
    private TextView sexText;

    private LinearLayout phoneRow;
    private TextView phoneText;

    private LinearLayout alipayRow;
    private TextView alipayText;

    // 个人信息
    private UserInfo userInfo;
    /**
     * Sent as the avatar value on every update, so it must hold the current URL: a profile load
     * sets it from the server and a finished upload replaces it.
     */
    private String avatarUrl;
    /**
     * Starts as "" and keeps its previous value while the server nickname equals "新用户". The
     * nickname popup pre-fills that same text when this is "", and every update sends this value.
     */
    private String nickname = "";
    /**
     * A value of 1 is shown as 男 and any other value as 女; the sex popup writes 1 or 2. It holds 0
     * until a profile loads.
     */
    private int sex;
    /**
     * Null until a profile load succeeds (the Alipay row does nothing until then), then set on each
     * successful load: "" when the server has no Alipay account, otherwise the account string.
     */
    private String alipayAccount;

    // 图片选择
    ArrayList<ImageItem> images = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_);

        // 初始化
        initViews();
        initImagePicker();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll);
        backButton = (ImageView) findViewById(R.id.fanhui);
        avatarRow = (LinearLayout) findViewById(R.id.largeLabel1);
        avatarView = (ImageViewPlus) findViewById(R.id.icon_avator);
        nameRow = (LinearLayout) findViewById(R.id.largeLabel2);
        nameText = (TextView) findViewById(R.id.name);
        sexRow = (LinearLayout) findViewById(R.id.largeLabel3);
        sexText = (TextView) findViewById(R.id.xinbie);
        phoneRow = (LinearLayout) findViewById(R.id.largeLabel4);
        phoneText = (TextView) findViewById(R.id.dianhua);
        alipayRow = (LinearLayout) findViewById(R.id.largeLabel5);
        alipayText = (TextView) findViewById(R.id.zhifubao);

        backButton.setOnClickListener(this);
        avatarRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        alipayRow.setOnClickListener(this);

        // 载入用户信息
        loadUserInfo();
    }

    /**
     * Configures the ImagePicker instance returned by getInstance for a single image, with the
     * camera entry shown and a rectangular crop. The crop frame and the saved output are both 315
     * by 315. These settings apply to the ImageGridActivity started from the avatar row.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(315);
        imagePicker.setFocusHeight(315);
        imagePicker.setOutPutX(315);
        imagePicker.setOutPutY(315);
    }

    /**
     * 弹出列表选择框
     */
    private SelectDialog showListDialog(SelectDialog.OnItemSelectListener listener, List<String> stringItems) {
        // The dialog is always created but shown only while the activity is not finishing; the
        // caller gets it back either way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, stringItems);
        if (!this.isFinishing()){
            dialog.show();
        }
        return dialog;
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Avatar row: a two-item dialog maps position 0 to the camera and 1 to the album. Both
        // start ImageGridActivity with request code 100, which onActivityResult checks before
        // uploading.
        if (v == avatarRow) {

            List<String> nameList = new ArrayList<>();
            nameList.add("拍照");
            nameList.add("相册");
            showListDialog(new SelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // 拍照
                            Intent intent = new Intent(geren_Activity.this, com.lzy.imagepicker.ui.ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, 100);

                            break;

                        case 1:
                            // 相册
                            Intent intent2 = new Intent(geren_Activity.this, com.lzy.imagepicker.ui.ImageGridActivity.class);
                            startActivityForResult(intent2, 100);

                            break;
                    }

                }
            }, nameList);

        } else if (v == nameRow) {
            // The overlay is made visible before the popup opens; the popup's dismiss handling
            // hides it again.
            rootLayout.setVisibility(View.VISIBLE);

            showNicknameDialog();

        } else if (v == sexRow) {
            rootLayout.setVisibility(View.VISIBLE);

            showSexDialog();

        } else if (v == phoneRow) {

        } else if (v == alipayRow && alipayAccount != null) {
            // An empty string means the loaded profile had no Alipay account. Coming back from the
            // binding screen triggers onResume, which reloads the profile and picks up a new
            // binding.
            if (alipayAccount.equals("")) {
                // 未绑定
                startActivity(new Intent(geren_Activity.this, bangding_Activity.class));

            } else {
                Toast.makeText(geren_Activity.this, "您以绑定支付宝，暂不支持修改", Toast.LENGTH_SHORT).show();

            }
        } else if (v == backButton) {
            finish();
        }
    }

    /**
     * 读取用户信息
     */
    private void loadUserInfo() {
        // The token is sent both as the user_id query value and as the X-Token header.
        OkGo.<String>get("https://api.service.example/user/get_user?user_id=" + ApiConfig.token).tag(this)

                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(geren_Activity.this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();

                        try {
                            // A null result or a code other than 0 changes nothing, so the views
                            // and fields keep their previous values.
                            userInfo = gson.fromJson(response.body(), UserInfo.class);

                            if (userInfo != null && userInfo.getCode() == 0) {
                                // Stored so that a later nickname or sex update posts the current
                                // avatar along with the change.
                                avatarUrl = userInfo.getData().getUser().getAvatar();
                                Glide.with(geren_Activity.this)
                                        .load(userInfo.getData().getUser().getAvatar())
                                        .asBitmap()
                                        .into(avatarView);

                                // The nickname is always shown, but the field is updated only when
                                // it differs from "新用户"; otherwise the field keeps its previous
                                // value, which starts as "".
                                nameText.setText(userInfo.getData().getUser().getNickname() + "");
                                if (!userInfo.getData().getUser().getNickname().equals("新用户")) {
                                    nameText.setText(userInfo.getData().getUser().getNickname() + "");
                                    nickname = userInfo.getData().getUser().getNickname();
                                }

                                // Example: a server sex of 1 shows 男 and stores 1; a value of 2 or
                                // 0 shows 女 and stores that value unchanged.
                                sex = userInfo.getData().getUser().getSex();
                                if (userInfo.getData().getUser().getSex() == 1) {
                                    sexText.setText("男");
                                } else {
                                    sexText.setText("女");
                                }

                                // Concatenating with "" turns the phone value into text whatever
                                // its type.
                                phoneText.setText("" + userInfo.getData().getAccount().getPhone());

                                // A separate try, so a failure while reading the Alipay account
                                // skips only this part and the views set above keep their values.
                                try {
                                    if (userInfo.getData().getAccount().getAlipay() == null) {
                                        // An empty string marks a loaded profile with no binding,
                                        // which onClick tells apart from null.
                                        alipayAccount = "";
                                        alipayText.setText("您还未绑定支付宝");
                                    } else {
                                        alipayAccount = userInfo.getData().getAccount().getAlipay();
                                        alipayText.setText(userInfo.getData().getAccount().getAlipay() + "");
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                        } catch (JsonSyntaxException Ex) {
                            Ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取图片的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with items and request code 100 starts an upload; images.get(0) is
        // the single picture allowed by setSelectLimit(1).
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                // 上传头像
                OssUploader.getInstance().uploadAvatar(geren_Activity.this, new OssUploader.UploadCallback() {
                    @Override
                    public void onSuccess(final String img_url) {
                        Log.e("FFF", "img_url:" + img_url);
                        avatarUrl = img_url;

                        // 更新用户信息
                        updateUserInfo();
                    }

                    // Upload progress is ignored.
                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                    }
                }, ApiConfig.token, images.get(0).path);
            }

        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // A back result with request code 101 only reads the items and logs the first path.
            if (data != null && requestCode == 101) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                Log.e("FFF", "地址2" + images.get(0).path);

            }
        }
    }

    /**
     * 名称
     */
    private void showNicknameDialog() {
        // Inflated with a null parent; the popup is full width and as tall as its content.
        View popview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_add_tra, null);
        final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so that the EditText inside the popup can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.touomg)));

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);


        final EditText nicknameInput = (EditText) popview.findViewById(R.id.shuru);
        Button confirmButton = (Button) popview.findViewById(R.id.queding);
        Button cancelButton = (Button) popview.findViewById(R.id.quxiao);

        // Pre-fills the current nickname, or "新用户" while nickname is "".
        if (!nickname.equals("")) {
            nicknameInput.setText(nickname + "");
        } else {
            nicknameInput.setText("新用户");
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and leaves the popup open. Otherwise the trimmed text
                // becomes nickname before updateUserInfo reads it.
                if (!nicknameInput.getText().toString().trim().equals("")) {
                    nickname = nicknameInput.getText().toString().trim();

                    // 更新用户信息
                    updateUserInfo();


                    popupWindow.dismiss();
                    rootLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(geren_Activity.this, "输入有误", Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                rootLayout.setVisibility(View.GONE);
            }
        });

        // Runs on any dismissal, including ones not started by these buttons, so rootLayout is
        // hidden every time the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                rootLayout.setVisibility(View.GONE);
            }
        });
        // Anchored to the R.id.ji view and centred, with a vertical offset from
        // ScreenUtils.getPopupOffset.
        popupWindow.showAtLocation((View) findViewById(R.id.ji), Gravity.CENTER, 0, ScreenUtils.getPopupOffset(this));

    }

    /**
     * 性别
     */
    private void showSexDialog() {
        View popview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_add_tra2, null);
        final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.touomg)));

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        Button confirmButton = (Button) popview.findViewById(R.id.queding);
        Button cancelButton = (Button) popview.findViewById(R.id.quxiao);

        MyRadioGroup mRadioGroup = (MyRadioGroup) popview.findViewById(R.id.rg_mainw);
        // Writes sex as soon as the checked button changes: nan gives 1 and nv gives 2, and any
        // other id leaves it unchanged.
        mRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.nan:
                        sex = 1;

                        break;
                    case R.id.nv:
                        sex = 2;

                        break;
                }
            }
        });

        // Preselects from the stored value: 1 checks nan, and anything else, including 0 before a
        // profile loads, checks nv.
        if (sex == 1) {
            mRadioGroup.check(R.id.nan);
        } else {
            mRadioGroup.check(R.id.nv);
        }


        // Confirm posts whatever sex holds at that moment, together with the stored avatar and
        // nickname.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新用户信息
                updateUserInfo();

                popupWindow.dismiss();
                rootLayout.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                rootLayout.setVisibility(View.GONE);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                rootLayout.setVisibility(View.GONE);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.ji), Gravity.CENTER, 0, ScreenUtils.getPopupOffset(this));

    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Sends avatar, sex and nickname together in one form, so every call carries all three
        // with the values the fields hold at the time of the call.
        OkGo.<String>post("https://api.service.example/user/edit_user")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .params("avatar", avatarUrl)
                .params("sex", sex)
                .params("nickname", nickname)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject obj_All = new JSONObject(response.body());
                            // optInt gives 0 for a missing code, so that case also triggers a
                            // reload. The reload refreshes the views and fields from the server's
                            // reply.
                            if (obj_All.optInt("code") == 0) {
                                loadUserInfo();

                            }
                        } catch (JSONException e) {
                            // A non-JSON reply is only logged, and the views are not refreshed.
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     * True only when view is an EditText and the touch falls outside its window rectangle; a touch
     * exactly on an edge counts as outside, and a null or non-EditText view gives false.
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
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // A true result means v is non-null, so getWindowToken below is reached only with a
            // real view.
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // Non-press events go to the views first, then to onTouchEvent if none consumed them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here also picks up changes made on other screens, such as an Alipay binding.
        // Together with the call from initViews, the profile is requested twice when the screen
        // first opens.
        loadUserInfo();
    }


}
