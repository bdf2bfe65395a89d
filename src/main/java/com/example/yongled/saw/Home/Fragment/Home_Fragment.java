/*
 * Hosts a tab strip and a frame that shows one of twelve child fragments, plus a reward popup. The
 * twelve fragments are created once in createView. A tab change maps the checked button to an
 * index, looks up that fragment and swaps it in with child-fragment hide/add/show transactions.
 * Hidden fragments stay added, so returning to a tab shows the same instance. On each resume with
 * a token set, it fetches the user's activity, fills the amount text and remembers the task id;
 * tapping the claim button posts that id and hides the popup.
 */
package com.example.yongled.saw.Home.Fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.Home.Activity.Shousuo_Activity;
import com.example.yongled.saw.Home.View.MyRadioGroup;
import com.example.yongled.saw.Home.bean.UserActivityResponse;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class Home_Fragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout frameLayout;
    private MyRadioGroup radioGroup;

    // 当前被选中的 RadioButton 的下标
    private int selectedIndex = 0;

    private View rootView;

    private TextView amountText;
    private Button claimButton;
    private RelativeLayout claimPopup;
    private UserActivityResponse activityResponse;
    /**
     * Task id from the last code-0 activity response, sent as task_id when claiming; it is 0 until
     * such a response arrives.
     */
    private int prizeTaskId;

    // 搜索
    private TextView searchButton;

    // 存放 frameLayout 对应的每个 Fragment
    private ArrayList<BaseFragment> fragments;
    // 当前正在显示的 Fragment
    private BaseFragment currentFragment;


    @Override
    protected View createView() {
        // initFragments runs before initViews, which attaches the tab listener and checks the
        // first tab. If the list were still null, getFragment would return null and the frame
        // would stay empty.
        rootView = View.inflate(context, R.layout.home_fragment_,null);
        initFragments();
        initViews();
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    private void initViews() {
        searchButton = (TextView) rootView.findViewById(R.id.shousuo);

        claimButton = (Button) rootView.findViewById(R.id.lingqu);
        amountText = (TextView) rootView.findViewById(R.id.qdc_jinezi);
        claimPopup = (RelativeLayout) rootView.findViewById(R.id.tanchuang);

        radioGroup = (MyRadioGroup) rootView.findViewById(R.id.myrdg_home);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);

        radioGroup.setOnCheckedChangeListener(new OnTabCheckedListener());

        //初始默认选中第一个tab
        radioGroup.check(R.id.rbtn_home0);

        claimButton.setOnClickListener(this);
        claimPopup.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private class OnTabCheckedListener implements MyRadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {

            // An id matching no case leaves selectedIndex unchanged. The previous tab's fragment
            // is then looked up again, and switchFragment does nothing.
            switch (checkedId) {
                case R.id.rbtn_home0:
                    selectedIndex = 0;
                    break;
                case R.id.rbtn_home1:
                    selectedIndex = 1;
                    break;
                case R.id.rbtn_home2:
                    selectedIndex = 2;
                    break;
                case R.id.rbtn_home3:
                    selectedIndex = 3;
                    break;
                case R.id.rbtn_home4:
                    selectedIndex = 4;
                    break;
                case R.id.rbtn_home5:
                    selectedIndex = 5;
                    break;
                case R.id.rbtn_home6:
                    selectedIndex = 6;
                    break;
                case R.id.rbtn_home7:
                    selectedIndex = 7;
                    break;
                case R.id.rbtn_home8:
                    selectedIndex = 8;
                    break;
                case R.id.rbtn_home9:
                    selectedIndex = 9;
                    break;
                case R.id.rbtn_home10:
                    selectedIndex = 10;
                    break;
                case R.id.rbtn_home11:
                    selectedIndex = 11;
                    break;
            }
            // The index follows the order of initFragments; for example, rbtn_home3 gives index 3,
            // the fourth fragment added.
            BaseFragment baseFragment = getFragment(selectedIndex);
            switchFragment(currentFragment,baseFragment);
        }
    }

    /**
     * 得到对应位置的 Fragment
     */
    private BaseFragment getFragment(int index){
        // Returns null while the list is null or empty; otherwise it indexes the list directly.
        if (fragments != null && fragments.size() > 0){
            BaseFragment baseFragment = fragments.get(index);
            return baseFragment;
        }
        return null;
    }

    private void switchFragment(BaseFragment from, BaseFragment to){
        // Passing the fragment already shown does nothing, so reselecting a tab issues no
        // transaction. currentFragment is updated before the null check, so a null target still
        // becomes current.
        if (currentFragment != to){
            currentFragment = to;
            if (to != null){
                FragmentManager fm = getChildFragmentManager();
                // 添加对应 Fragment 的事务
                FragmentTransaction ft = fm.beginTransaction();
                // 判断该 Fragment 是否已经被添加过了
                if (!to.isAdded()){
                    if (from != null){
                        ft.hide(from);
                    }
                    // commit() schedules the transaction, so the fragment appears once the
                    // transaction runs on the main thread, not immediately.
                    ft.add(R.id.frameLayout,to).commit();
                }else {
                    if (from != null){
                        ft.hide(from);
                    }
                    ft.show(to).commit();
                }
            }
        }
    }

    /**
     * 将 12 个 Fragment 放入ArrayList中
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new home_0_fragment());
        fragments.add(new home_1_fragment());
        fragments.add(new home_2_fragment());
        fragments.add(new home_3_fragment());
        fragments.add(new home_4_fragment());
        fragments.add(new home_5_fragment());
        fragments.add(new home_6_fragment());
        fragments.add(new home_7_fragment());
        fragments.add(new home_8_fragment());
        fragments.add(new home_9_fragment());
        fragments.add(new home_10_fragment());
        fragments.add(new home_11_fragment());
    }

    @Override
    public void onClick(View view) {
        // The popup is hidden before the request is sent, so it disappears whatever the server
        // answers.
        if (view == claimButton) {
            claimPopup.setVisibility(View.GONE);
            // Sends the stored prizeTaskId with the same header set as fetchUserActivity,
            // including the token from ApiConfig and this device's id.
            OkGo.<String>post("https://api.kantoutiao.com.cn/asset/get_prize")
                    .tag(this)
                    .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .headers("Accept", "*/*")
                    .headers("X-Device", DeviceUtils.getDeviceId(context))
                    .headers("Accept-Encoding", "gzip")
                    .headers("User-Agent", "okhttp/3.7.0")
                    .headers("X-Token", ApiConfig.token)
                    .params("task_id", prizeTaskId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });

        } else if (view == claimPopup) {
            // Tapping the popup area itself dismisses it without claiming.
            claimPopup.setVisibility(View.GONE);
        } else if (view == searchButton) {
            Intent intent = new Intent(context, Shousuo_Activity.class);
            startActivity(intent);
        }
    }

    /**
     * Asks the server for the user's current activity and decides from the reply whether the
     * reward popup is shown.
     */
    private void fetchUserActivity() {
        OkGo.<String>get("https://api.kantoutiao.com.cn/user/activity")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(context))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            activityResponse = gson.fromJson(response.body(), UserActivityResponse.class);
                            int code = activityResponse.getCode();
                            // A non-zero code hides the popup. A body Gson cannot parse is only
                            // logged and leaves the popup as it was.
                            if (code == 0) {
                                // For task 206 the amount in cents is divided by 100, so 150 becomes
                                // 1.5元 and 57 becomes 0.57元. For 207 the coins are shown unscaled.
                                // Any other task id keeps the previous text but still shows the popup.
                                if (activityResponse.getData().getActivity().getTaskId() == 206) {
                                    double amount = activityResponse.getData().getActivity().getAmount() / 100.0;
                                    amountText.setText(String.valueOf(amount) + "元");
                                } else if (activityResponse.getData().getActivity().getTaskId() == 207) {
                                    amountText.setText(activityResponse.getData().getActivity().getCoins() + "金币");
                                }
                                // Stored for every code-0 response, so the next claim sends this
                                // activity's task id.
                                prizeTaskId = activityResponse.getData().getActivity().getTaskId();
                                claimPopup.setVisibility(View.VISIBLE);
                            } else {
                                claimPopup.setVisibility(View.GONE);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs only when a token is set, and it runs on every resume, so coming back
        // to this screen rechecks and can show the popup again.
        if (!ApiConfig.token.equals("")) {
            fetchUserActivity();
        }
    }
}
