/*
 * Hosts two fragment pages under a TabLayout bound to a CustomViewPager: the invitation
 * description and the friends list. The order of calls in onCreate matters. Views must be found
 * before initTabs uses tabLayout, and the title and fragment lists must exist before the pager
 * adapter is built from them.
 */
package com.example.yongled.saw.User.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.Home.Adapter.MyPagerAdapter;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Fragment.yaoqing_ftagment;
import com.example.yongled.saw.User.Fragment.yq_wdhy_fragment;
import com.example.yongled.saw.Utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class yaoqing_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private List<String> titles;
    private List<BaseFragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqing_);
        initViews();
        initTabs();
        initFragments();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // setupWithViewPager removes the existing tabs and rebuilds them from the adapter,
        // replacing the two added in initTabs.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTabs() {
        titles = new ArrayList<>();
        titles.add("邀请说明");
        titles.add("我的好友");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.fanhui);
        tabLayout = (TabLayout) findViewById(R.id.mTb);
        viewPager = (CustomViewPager) findViewById(R.id.mVp);
        viewPager.setScanScroll(false);
        // ViewPager treats limits below 1 as 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        backButton.setOnClickListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new yaoqing_ftagment());
        // Must stay in the same order as titles: index 0 is "邀请说明" and index 1 is "我的好友".
        fragments.add(new yq_wdhy_fragment());
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
