/*
 * Hosts three tabbed pages in a CustomViewPager and a single edit toggle that applies to whichever
 * page is current. onCreate builds the views, then the title list, then the fragment list, and
 * only then creates the MyPagerAdapter. That order matters because the adapter receives both lists
 * and titles.get(i) must label fragments.get(i). The edit button keeps its state in its view tag
 * (0 = not editing, 1 = editing). Each click forwards the new mode to the matching fragment class
 * through its static setEditMode.
 */
package com.example.yongled.saw.User.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.Home.Adapter.MyPagerAdapter;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Fragment.ls_ls_fragment;
import com.example.yongled.saw.User.Fragment.ls_tsjl_fragment;
import com.example.yongled.saw.User.Fragment.ls_wosc_fragment;
import com.example.yongled.saw.Utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class lishi_Activity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Static so that resetEditState can reach it without an instance. It points at the button of
     * the most recently created instance.
     */
    private static TextView editButton;
    private ImageView backButton;

    private List<String> titles;
    /**
     * Index i of this list must be the page titled by titles.get(i).
     */
    private List<BaseFragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lishi_);

        // initViews must come first, because initTabs calls methods on tabLayout, which is only
        // assigned there.
        initViews();
        initTabs();
        initFragments();

        // 初始化ViewPager适配器
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // setupWithViewPager rebuilds the tabs from the adapter, replacing the three tabs added by
        // initTabs.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTabs() {
        titles = new ArrayList<>();
        titles.add("阅读历史");
        titles.add("我的收藏");
        titles.add("推送记录");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
    }

    private void initViews() {
        backButton = findViewById(R.id.fanhui);

        editButton = findViewById(R.id.tv_bianji_edit);
        tabLayout = findViewById(R.id.mTb);
        viewPager = findViewById(R.id.mVp);

        viewPager.setScanScroll(false);
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        // The tag starts at 0; onClick reads it back with an int cast, so it must always hold an
        // Integer.
        editButton.setTag(0);
        editButton.setText("编辑");

        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    private void initFragments() {
        fragments = new ArrayList<>();
        // 按照"阅读历史"、"我的收藏"、"推送记录"的顺序添加Fragment
        fragments.add(new ls_ls_fragment());
        fragments.add(new ls_wosc_fragment());
        fragments.add(new ls_tsjl_fragment());
    }
    @Override
    public void onClick(View v) {
        if (v == editButton) {
            // 0 means the label offers entering edit mode and 1 means it offers finishing. Any
            // other value would make the click do nothing.
            int editState = (int) v.getTag();

            if (editState == 0) { // 进入编辑模式
                // Pages 0, 1 and 2 map to ls_ls_fragment, ls_wosc_fragment and ls_tsjl_fragment,
                // the same order as in initFragments.
                if (viewPager.getCurrentItem() == 0) {
                    ls_ls_fragment.setEditMode(true);
                }else if (viewPager.getCurrentItem() == 1) {
                    ls_wosc_fragment.setEditMode(true);
                }else if (viewPager.getCurrentItem() == 2) {
                    ls_tsjl_fragment.setEditMode(true);
                }

                editButton.setText("完成");
                editButton.setTag(1);

            } else if (editState == 1) { // 完成编辑
                // The mode is turned off on the page that is current now. Example: editing starts
                // on page 1, and with page 1 still current a second click calls
                // ls_wosc_fragment.setEditMode(false) and sets the tag back to 0.
                if (viewPager.getCurrentItem() == 0) {
                    ls_ls_fragment.setEditMode(false);
                }else if (viewPager.getCurrentItem() == 1) {
                    ls_wosc_fragment.setEditMode(false);
                }else if (viewPager.getCurrentItem() == 2) {
                    ls_tsjl_fragment.setEditMode(false);
                }
                editButton.setText("编辑");
                editButton.setTag(0);
            }
        } else if (v == backButton) {
            finish();

        }
    }

    /**
     * Puts the button back to the non-editing label and tag 0 without touching any fragment. It
     * needs an instance to have run initViews first, or editButton is still null.
     */
    public static void resetEditState() {
        editButton.setText("编辑");
        editButton.setTag(0);
    }
}
