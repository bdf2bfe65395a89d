/*
 * Settings screen that shows the app's version name and current cache size, and routes taps on its
 * rows: close the screen, clear the cache on a worker thread, open guanyu_Activity, show a fixed
 * update dialog, or log out. Cache clearing runs in ClearCacheTask off the main thread and reports
 * back through cleanHandler, which updates the toast and the size label on the main thread.
 * Logging out empties both the in-memory ApiConfig.token and the "Token" entry in the "data"
 * preferences.
 */
package com.example.yongled.saw.User.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.picker.CacheUtil;
import com.sdsmdg.tastytoast.TastyToast;

public class shezhi_Activity extends Activity implements View.OnClickListener {
    private LinearLayout gengxin;
    private ImageView fanhui;
    private LinearLayout tuisong;
    private LinearLayout jingxuan;
    private LinearLayout zhuanchang;
    private LinearLayout fankui;
    private Button btnLogout;
    private TextView huancun,appversion;
    private PackageInfo pi;
    /**
     * Stays null if the package lookup fails, and the version label is then set from that null.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_);
        initView();

        PackageManager pm =getPackageManager();
        try {
            //参数一：包名，参数二：表示得到一些附加信息比如权限什么的的信息
            pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
            System.out.println("版本名称："+pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The size text comes from CacheUtil; any exception is only logged and leaves the
            // label at its layout default.
            huancun.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        appversion.setText(version);

    }

    private void initView() {
        gengxin=(LinearLayout) findViewById(R.id.gengxin);
        appversion=(TextView) findViewById(R.id.app_version);
        huancun=(TextView) findViewById(R.id.app_huancun);
        fanhui=(ImageView) findViewById(R.id.fanhui);
        tuisong=(LinearLayout) findViewById(R.id.tongzhi);
        zhuanchang=(LinearLayout) findViewById(R.id.zhuanchang);
        jingxuan=(LinearLayout) findViewById(R.id.jingxuan);
        fankui=(LinearLayout) findViewById(R.id.fankui);
        btnLogout=(Button) findViewById(R.id.btn_login);
        fanhui.setOnClickListener(this);
        tuisong.setOnClickListener(this);
        zhuanchang.setOnClickListener(this);
        jingxuan.setOnClickListener(this);
        fankui.setOnClickListener(this);
        gengxin.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in initView, so initView must have
        // run before any click arrives.
        if (v== fanhui){
            finish();
        }else if (v== tuisong){
        }else if (v==zhuanchang){
            // A new thread is started on every tap, so repeated taps run several clearing tasks at
            // once.
            ClearCacheTask task = new ClearCacheTask();
            new Thread(task).start();
        }else if (v==fankui){
            startActivity(new Intent(shezhi_Activity.this, guanyu_Activity.class));
        }else if (v==gengxin){
            // No version lookup is made: the dialog always shows the same message, and its button
            // listener is empty, so pressing it only closes the dialog.
            new AlertDialog.Builder(shezhi_Activity.this).setTitle("").setMessage("已是最新版本")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    }).show();
        }else if (v==btnLogout){
            // An empty token means nobody is logged in; only a warning toast is shown and the
            // screen stays open.
            if (ApiConfig.token.equals("")){
                TastyToast.makeText(shezhi_Activity.this,"未登录帐号",TastyToast.LENGTH_SHORT,TastyToast.WARNING);
            }else {
                // The static token and the stored copy under "Token" are both blanked, so later
                // requests in this app send an empty X-Token header.
                ApiConfig.token = "";
                SharedPreferences pref = getSharedPreferences("data",MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Token", "");
                // apply() updates the preferences in memory at once and writes to disk in the
                // background, so finish() below does not wait on storage.
                editor.apply();
                TastyToast.makeText(shezhi_Activity.this,"退出成功",TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
                finish();
            }

        }
    }

    /**
     * Runs off the main thread, so it does not touch views; it only posts message 0 to
     * cleanHandler when done.
     */
    class ClearCacheTask implements Runnable {

        @Override
        public void run() {

            // Any exception from clearing, sleeping or measuring ends the task silently with no
            // message, so no toast appears and the label is not refreshed.
            try {
                CacheUtil.clearAllCache(shezhi_Activity.this);
                // The size is read back only after this two-second pause, so the success toast
                // comes at least two seconds after the tap.
                Thread.sleep(2000);
                // only report success once the cache size has dropped to zero
                if (CacheUtil.getTotalCacheSize(shezhi_Activity.this).startsWith("0")){
                    cleanHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper and handleMessage may update views and show toasts.
     */
    public Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    TastyToast.makeText(getApplicationContext(),"清理完成",TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
                    try {
                        // The label is re-read here so it shows the size measured after clearing.
                        huancun.setText(CacheUtil.getTotalCacheSize(shezhi_Activity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
