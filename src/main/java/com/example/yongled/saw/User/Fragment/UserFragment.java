/*
 * Shows the account screen. When ApiConfig.token is empty it shows a logged-out header and most
 * taps open LoginActivity; otherwise each button opens its own screen. Views are looked up once in
 * createView. Each onResume refetches two endpoints with the token, so the header, level icon,
 * sign-in label, score and divider visibility follow the latest server state. The two requests run
 * independently and write to view fields from their callbacks, and the user info reply also copies
 * two stats values into static fields on ApiConfig.
 */
package com.example.yongled.saw.User.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.geren_Activity;
import com.example.yongled.saw.User.Activity.lishi_Activity;
import com.example.yongled.saw.User.Activity.qiandao_Activity;
import com.example.yongled.saw.User.Activity.shezhi_Activity;
import com.example.yongled.saw.User.Activity.shouru_Activity;
import com.example.yongled.saw.User.Activity.user_wdqb_Activity;
import com.example.yongled.saw.User.Activity.xiaoxi_Activity;
import com.example.yongled.saw.User.Activity.yaoqing_Activity;
import com.example.yongled.saw.User.model.StatusResponse;
import com.example.yongled.saw.User.model.UserInfo;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.example.yongled.saw.View.ImageViewPlus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class UserFragment extends BaseFragment implements View.OnClickListener
{

    private View rootView;
    private RelativeLayout container;
    private ScrollView scrollView;
    private ImageViewPlus avatar;
    private TextView nameText, userCenterText, scoreText;
    private Button taskButton, inviteButton, incomeButton, walletButton, historyButton, messageButton, settingsButton,
            callCenterButton, feedbackButton, signButton;
    private UserInfo userInfo;
    /**
     * One divider per entry of the center list: entry i of the response controls dividers[i], so
     * that list is read only up to index 6.
     */
    private View[] dividers = new View[7];
    private ImageView levelIcon;
    private StatusResponse userCenter;
    /**
     * Indexed directly by the stats level. Levels 0 and 1 share the first icon, 2 to 9 each get
     * their own, and 10 to 17 all map to the same icon; any other level throws and is caught where
     * it is read.
     */
    private int[] levelIcons={R.mipmap.pp,R.mipmap.pp,R.mipmap.pr,R.mipmap.ps,R.mipmap.pt,R.mipmap.pu,R.mipmap.pv,R.mipmap.pw,R.mipmap.px,R.mipmap.py,R.mipmap.pq,R.mipmap.pq,R.mipmap.pq,R.mipmap.pq,R.mipmap.pq,R.mipmap.pq,R.mipmap.pq,R.mipmap.pq};



    @Override
    public View createView()
    {
        rootView = View.inflate(context, R.layout.user_fragment, null);
        // Every field that onClick and onResume use is assigned here, so these lookups must finish
        // before either of them runs.
        initViews();
        return rootView;
    }

    private void initViews()
    {
        levelIcon = rootView.findViewById(R.id.LV);
        scoreText = rootView.findViewById(R.id.srmxzi);
        signButton = rootView.findViewById(R.id.qiandao);
        container = rootView.findViewById(R.id.RRe);
        avatar = (ImageViewPlus) rootView.findViewById(R.id.ib_user_icon_avator);
        nameText = (TextView) rootView.findViewById(R.id.tv_username);
        userCenterText = (TextView) rootView.findViewById(R.id.tv_usercenter);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        taskButton = (Button) rootView.findViewById(R.id.tv_user_jrrw);
        inviteButton = (Button) rootView.findViewById(R.id.tv_user_yqhy);
        incomeButton = (Button) rootView.findViewById(R.id.tv_user_srmx);
        walletButton = (Button) rootView.findViewById(R.id.tv_user_wdqb);
        historyButton = (Button) rootView.findViewById(R.id.tv_user_lssc);
        messageButton = (Button) rootView.findViewById(R.id.tv_user_xxtz);
        settingsButton = (Button) rootView.findViewById(R.id.tv_user_sz);
        callCenterButton = (Button) rootView.findViewById(R.id.tv_user_callcenter);
        feedbackButton = (Button) rootView.findViewById(R.id.tv_user_feedback);
        dividers[0] = rootView.findViewById(R.id.view1);
        dividers[1] = rootView.findViewById(R.id.view2);
        dividers[2] = rootView.findViewById(R.id.view3);
        dividers[3] = rootView.findViewById(R.id.view4);
        dividers[4] = rootView.findViewById(R.id.view5);
        dividers[5] = rootView.findViewById(R.id.view6);
        dividers[6] = rootView.findViewById(R.id.view7);

        // Every listener is this fragment, and onClick tells the source apart by comparing view
        // identity.
        avatar.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        incomeButton.setOnClickListener(this);
        walletButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        callCenterButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // An empty token means no login. Each gated button below repeats this check, and a gated
        // tap without a token falls through to the final else.
        if (v == taskButton&&!ApiConfig.token.equals(""))
        {
            // Posts message code 100 to MainActivity's static handler instead of starting an
            // activity here.
            Message message = MainActivity.messageHandler.obtainMessage(100);
            MainActivity.messageHandler.sendMessage(message);
        }
        else if (v == inviteButton&&!ApiConfig.token.equals(""))
        {
            Intent intent = new Intent(context, yaoqing_Activity.class);
            startActivity(intent);
        }
        else if (v == incomeButton&&!ApiConfig.token.equals(""))
        {
            Intent intent = new Intent(context, shouru_Activity.class);
            startActivity(intent);
        }
        else if (v == walletButton&&!ApiConfig.token.equals(""))
        {
            Intent intent = new Intent(context, user_wdqb_Activity.class);
            startActivity(intent);
        }
        else if (v == historyButton&&!ApiConfig.token.equals(""))
        {
            Intent intent = new Intent(context, lishi_Activity.class);
            startActivity(intent);
        }
        else if (v == messageButton&&!ApiConfig.token.equals(""))
        {
            Intent intent = new Intent(context, xiaoxi_Activity.class);
            startActivity(intent);
        }
        else if (v == settingsButton)
        {
            Intent intent = new Intent(context, shezhi_Activity.class);
            startActivity(intent);
        }
        else if (v == callCenterButton || v == feedbackButton)
        {
            // 客服和反馈按钮不做任何处理
        }
        else if (v == avatar)
        {
            // When logged out, the avatar is the entry to LoginActivity; otherwise it opens
            // geren_Activity.
            if (ApiConfig.token.equals(""))
            {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(context, geren_Activity.class);
                startActivity(intent);
            }
        }
        else if (v==signButton&&!ApiConfig.token.equals(""))
        {
            Intent intent = new Intent(context, qiandao_Activity.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked again on every resume, so returning from login or logout switches the header
        // without recreating the view.
        if (!ApiConfig.token.equals(""))
        {
            levelIcon.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.VISIBLE);
            // user_id is filled with the token itself, and X-Token carries it again. tag(this)
            // marks the request with the fragment so OkGo can cancel it by that tag.
            OkGo.<String>get("https://api.reader.example/user/get_user?" + "user_id=" + ApiConfig.token).tag(this).headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").headers("Accept", "*/*").headers("X-Device", DeviceUtils.getDeviceId(context)).headers("Accept-Encoding", "gzip").headers("User-Agent", "okhttp/3.7.0").headers("X-Token", ApiConfig.token).execute(new StringCallback()
            {
                @Override
                public void onSuccess(Response<String> stringResponse)
                {
                    Gson gson = new Gson();
                    try
                    {
                        userInfo = gson.fromJson(stringResponse.body(), UserInfo.class);
                        // Code 0 is the only value treated as success; any other code leaves the
                        // previous header contents in place.
                        if (userInfo.getCode() == 0)
                        {
                            Glide.with(context).load(userInfo.getData().getUser().getAvatar()).asBitmap().into(avatar);
                            nameText.setText(userInfo.getData().getUser().getNickname() + "");

                            // Replaced only when the server sends a value, so a missing value
                            // keeps whatever ApiConfig.alipayAccount already held.
                            if (userInfo.getData().getStats().getDefaultText() != null)
                                ApiConfig.alipayAccount = userInfo.getData().getStats().getDefaultText();

                            ApiConfig.inviteCode = userInfo.getData().getStats().getPendingCount();

                            // Kept in its own try so that a level outside 0 to 17, which throws
                            // ArrayIndexOutOfBoundsException, still leaves the avatar and name set
                            // above.
                            try{
                                Glide.with(context).load(levelIcons[userInfo.getData().getStats().getLevel()]).asBitmap().into(levelIcon);
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    }
                    catch (JsonSyntaxException jsonSyntaxException)
                    {
                        // Only malformed JSON is caught, and it leaves the header unchanged.
                        jsonSyntaxException.printStackTrace();
                    }
                }
            });

            OkGo.<String>get("https://api.reader.example/v2/user/center_list").tag(this).headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").headers("Accept", "*/*").headers("X-Device", DeviceUtils.getDeviceId(context)).headers("Accept-Encoding", "gzip").headers("User-Agent", "okhttp/3.7.0").headers("X-Token", ApiConfig.token).execute(new StringCallback()
            {
                @Override
                public void onSuccess(Response<String> stringResponse)
                {
                    Gson gson = new Gson();
                    try
                    {
                        userCenter = gson.fromJson(stringResponse.body(), StatusResponse.class);
                        if (userCenter.getCode() == 0)
                        {
                            // A true status selects the "签到有奖" label and false selects "今日已签到".
                            if (userCenter.getData().getSignInfo().getStatus())
                                signButton.setText("签到有奖");
                            else
                                signButton.setText("今日已签到");

                            // Expects at least seven entries. For example, with texts "5", "0",
                            // "12" in the first three, dividers[1] becomes visible and dividers[0]
                            // and [2] are hidden. Whichever entry has id 3 supplies the score
                            // text, at any position.
                            for (int i = 0; i < 7; i++)
                            {
                                switch (userCenter.getData().getList().get(i).getId())
                                {
                                    case 3:
                                        scoreText.setText(userCenter.getData().getList().get(i).getText() + "");
                                        break;
                                }
                                if (userCenter.getData().getList().get(i).getText().equals("0"))
                                {
                                    dividers[i].setVisibility(View.VISIBLE);
                                }
                                else
                                    dividers[i].setVisibility(View.GONE);
                            }

                        }
                    }
                    catch (JsonSyntaxException jsonSyntaxException)
                    {
                        jsonSyntaxException.printStackTrace();
                    }
                }
            });
        }
        else
        {
            // Hides the level icon and sign-in button and resets the avatar and name, since an
            // earlier logged-in resume may have filled them.
            levelIcon.setVisibility(View.GONE);
            signButton.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.new_user_icon).asBitmap().into(avatar);
            nameText.setText("登录/注册");
        }
    }
}
