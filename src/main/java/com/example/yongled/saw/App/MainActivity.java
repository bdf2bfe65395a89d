/*
 * Hosts four tab fragments inside one frame and switches between them with hide and show rather
 * than replace, so each keeps its views and state after its first visit. Changing the checked
 * radio button fires a listener that maps the button to an index, looks up the fragment and
 * switches to it. The token saved at login is loaded into ApiConfig before the tabs are built. A
 * static Handler lets other code jump to the third tab. Two back presses within 2 seconds end the
 * process.
 */
package com.example.yongled.saw.App;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Home.Fragment.Home_Fragment;
import com.example.yongled.saw.Atlas.Fragment.Atlas_fragment;
import com.example.yongled.saw.Assignment.Fragment.Assignment_fragment;
import com.example.yongled.saw.User.Fragment.UserFragment;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
    /**
     * The index matches the tab order (0 to 3). The list is rebuilt on every onCreate and shared
     * statically with getFragmentAt.
     */
    private static ArrayList<BaseFragment>fragments;
    private int selectedIndex=0;

    private BaseFragment currentFragment;//当前展示在页面上的fragment
    public RadioGroup tabGroup;
    RadioButton[] tabButtons = new RadioButton[4];
    /**
     * Static so other classes can post messages to it. It is replaced each time this activity's
     * onCreate runs.
     */
    public static Handler messageHandler;
    /**
     * Starting at 0 makes the first back press always show the toast.
     */
    private long lastBackPressTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabGroup = (RadioGroup) this.findViewById(R.id.rg_main);


        SharedPreferences sp=getSharedPreferences("data", Context.MODE_PRIVATE);
        String token=sp.getString("Token","");
        // An empty stored value is treated as logged out and leaves ApiConfig.token unchanged.
        if (!token.equals("")){
            ApiConfig.token=token;

        }

        // The order matters: initTabListener calls check(rb_home), which fires the listener at
        // once and needs the fragment list to exist.
        initHandler();
        initFragments();
        initTabListener();
    }

    private void initFragments(){
        fragments=new ArrayList<>();
        fragments.add(new Home_Fragment());
        fragments.add(new Atlas_fragment());
        fragments.add(new Assignment_fragment());
        fragments.add(new UserFragment());
        // 重建时沿用FragmentManager恢复的fragment，不再叠加新的
        for (int i = 0; i < fragments.size(); i++) {
            // The tag "tab"+i matches the tag switchFragment adds with, so fragments the manager
            // re-created after recreation replace the fresh instances.
            BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) fragments.set(i, restored);
        }
    }
    private void initTabListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An unknown id leaves selectedIndex unchanged, which re-selects the current
                // fragment, and switchFragment then returns early.
                switch (checkedId) {
                    case R.id.rb_home:
                        selectedIndex = 0;
                        break;

                    case R.id.rb_type:
                        selectedIndex = 1;
                        break;

                    case R.id.rb_cart:
                        selectedIndex = 2;
                        break;

                    case R.id.rb_user:
                        selectedIndex = 3;

                        break;
                }
                BaseFragment fragment=getFragmentAt(selectedIndex);
                switchFragment(currentFragment,fragment);
            }
        });
        tabGroup.check(R.id.rb_home);
    }

    /**
     * Returns null only when the list is missing or empty. An index outside 0–3 throws.
     */
    private static BaseFragment getFragmentAt(int navIndex) {
        if (fragments != null && fragments.size() > 0) {
           return fragments.get(navIndex);
        } else {
            return null;
        }
    }
    private void switchFragment(BaseFragment from, BaseFragment to) {
        //如果要转的fragment就是当前展示的fragment就直接return
        if (currentFragment == to) {
            return;
        }

        currentFragment = to;

        if (to != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The first visit adds the fragment with its tag, and later visits only show it. In
            // both cases the previous fragment is hidden in the same transaction.
            if (!to.isAdded()) {//判断to这个fragment如果没有被添加
                if (from != null) ft.hide(from);//把from这个fragment隐藏
                // indexOf gives the tab position used in the tag; for example, the UserFragment
                // instance is added as "tab3".
                ft.add(R.id.frameLayout, to, "tab" + fragments.indexOf(to)).commit();//把to这个fragment添加到事务中
            } else {
                if (from != null) ft.hide(from);//如果from有值就把from隐藏
                ft.show(to).commit();//展示目标fragment
            }
        }
    }
    public void initHandler(){
        messageHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message what 100 checks rb_cart. That fires the tab listener, which switches to
                // index 2.
                if (msg.what==100){
                    selectedIndex=2;
                    tabGroup.check(R.id.rb_cart);
                }
            }
        };

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and records 10000. A press at 11500 ms
            // (1500 ≤ 2000) finishes and exits. A press at 12500 ms would show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // 退出程序
                System.exit(0);
            }

            // Returning true consumes the back key, so the default handling never finishes the
            // activity on the first press.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


}
