/*
 * Shows an article screen built from an Intent's url, title and information_id: onCreate fires
 * three independent OkGo requests for recommendations, comments and the page HTML, and their
 * callbacks fill rlv2, rlv1 and the WebView in whatever order they finish. The HTML is fetched by
 * OkGo rather than by the WebView, kept in HTML, then handed to setupWebView, which renders it
 * against url as base. A background thread reports the view after ten seconds when a token exists.
 * Every button routes through the one onClick; a successful comment post reloads the comment list,
 * and each successful favor request flips mode, which picks the next request and the button image.
 */
package com.example.yongled.saw.Home.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.Home.Adapter.Home_xqlb_Adapter;
import com.example.yongled.saw.Home.Adapter.Home_xqlb_hf_Adapter;
import com.example.yongled.saw.Home.model.CommentListResponse;
import com.example.yongled.saw.Home.model.RecommendListResponse;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询详情页面
 */
public class Home_wy_Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView biaoti;
    private WebView webView;
    private Button fbdj,quxiao,fabu,hf_,shoucang,shar_;
    private RelativeLayout bj_bj,bj_bj_bj,jiazai,online_error;
    private EditText fbwb;
    private ScrollView sv;
    //推荐
    private RecyclerView rlv2,rlv1;
    /**
     * Shared by both list callbacks, each of which assigns a fresh LinearLayoutManager, so after
     * both finish this holds whichever was created last.
     */
    private LinearLayoutManager mLayoutManager;
    private RecommendListResponse mRecommendListResponse;

    private CommentListResponse mCommentListResponse;
    private Home_xqlb_Adapter adapter;
    private Home_xqlb_hf_Adapter adapter2;

    //网址
    private String url=""; //这个是网址
    /**
     * Empty until loadHtml succeeds; setupWebView always renders whatever this holds at the time
     * it runs, so a retry before any successful fetch renders an empty document.
     */
    private String HTML="" ; //这个是html
    private String title;
    /**
     * Falls back to 0 when the Intent has no "information_id" extra, and that 0 is then sent in
     * every query and form parameter below.
     */
    private int information_id;

    private ImageView fh_,guanbi_;

    /**
     * Sent as the "mode" parameter of the next favor request and flipped only after a code-0
     * reply. It is held in memory only, so each new screen sends 1 first.
     */
    private int mode = 1;   //0取消收藏，1收藏

    private RelativeLayout pinglun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Layout must be set before initView, because initView looks every view up with
        // findViewById.
        setContentView(R.layout.activity_home__xq_);
        initView();
        //首先拿到标题和链接
        Intent intent = getIntent();
        // Extras are read before any request starts, because all three loaders build their request
        // from url and information_id.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("biaoti");
        information_id = intent.getIntExtra("information_id",0);

        // Concatenating with "" turns a missing "biaoti" extra into the text "null" instead of
        // passing null to setText.
        biaoti.setText(""+title);

        //推荐
        loadRecommend();

        //评论
        loadComments();

        //加载网址
        loadHtml();

        //阅读多少秒请求
        new Thread(new Runnable() { @Override public void run() {
                try {
                    Thread.sleep(10 * 1000);
                    reportView();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } }).start();


    }

    /**
     * 拉取页面
     */
    private void loadHtml() {
        // The page is requested with a browser-style Accept header plus the app headers. Only
        // onSuccess is handled, so a failed fetch leaves HTML empty and the WebView is never set
        // up from here.
        OkGo.<String>get(url)
                .tag(this)
                .headers("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .headers("x-app-version",  DeviceUtils.getAppVersion(this))
                .headers("x-device",DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // Stored before the call because setupWebView reads the field rather than
                        // taking a parameter.
                        HTML = response.body(); //拿到html

                        setupWebView();
                    }
                });

    }

    /**
     * 推荐
     */

    private void loadRecommend() {
        // information_id is appended straight into the query string, for example id 42 gives
        // "...?information_id=42".
        OkGo.<String>get("https://api.kantoutiao.com.cn/information/list_recommendations?information_id="+information_id)
                .tag(this)
                .headers("X-Token",ApiConfig.token)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Cleared first so that a JsonSyntaxException leaves the field null rather
                        // than holding an older response.
                        mRecommendListResponse=null;
                        Gson gson = new Gson();
                        try {

                            mRecommendListResponse = gson.fromJson(response.body(), RecommendListResponse.class);

                            // An adapter is attached only for a non-empty list; an empty list or
                            // missing data leaves rlv2 with no adapter.
                            if (mRecommendListResponse != null && mRecommendListResponse.getData() != null && mRecommendListResponse.getData().getList().size() > 0) {

                                mLayoutManager = new LinearLayoutManager(Home_wy_Activity.this);
                                rlv2.setLayoutManager(mLayoutManager);
                                adapter = new Home_xqlb_Adapter(Home_wy_Activity.this,
                                        mRecommendListResponse.getData().getList());
                                rlv2.setAdapter(adapter);

                            }


                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 评论
     */
    private void loadComments() {
        // The query is fixed at parent_id=0 and last_comment_id=0, so every call, including the
        // refresh after posting, requests the first batch of top-level comments with hot comments
        // included.
        OkGo.<String>get("https://api.kantoutiao.com.cn/comment/list?information_id=" + information_id + "&parent_id=0&last_comment_id=0&return_hot_comment=1")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        mRecommendListResponse = null;
                        Gson gson = new Gson();
                        try {
                            mCommentListResponse = gson.fromJson(response.body(), CommentListResponse.class);
                            // A non-empty list fills rlv1 and hides pinglun; an empty or missing
                            // list shows pinglun instead. A parse failure leaves pinglun in its
                            // prior state.
                            if (mCommentListResponse != null && mCommentListResponse.getData() != null && mCommentListResponse.getData().getList().size() > 0) {
                                mLayoutManager = new LinearLayoutManager(Home_wy_Activity.this);
                                rlv1.setLayoutManager(mLayoutManager);
                                adapter2 = new Home_xqlb_hf_Adapter(Home_wy_Activity.this, mCommentListResponse.getData().getList());
                                rlv1.setAdapter(adapter2);

                                pinglun.setVisibility(View.GONE);
                            }
                                else {
                                    pinglun.setVisibility(View.VISIBLE);
                                           }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called from the sleeper thread; OkGo execute is asynchronous, and the reply body is ignored.
     */
    private void reportView() {
        // With an empty token no request is sent, so the view is reported only for logged-in
        // users.
        if (!ApiConfig.token.equals("")) {

            OkGo.<String>post("https://api.kantoutiao.com.cn/task/view_information")
                    .tag(this)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .headers("X-App-Version", DeviceUtils.getAppVersion(Home_wy_Activity.this))
                    .headers("X-Device", DeviceUtils.getDeviceId(Home_wy_Activity.this))
                    .headers("X-Token", ApiConfig.token)
                    .params("information_id", information_id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }
                    });
        }
    }

    private void initView() {
        biaoti=findViewById(R.id.biaoti);

        fbdj = findViewById(R.id.fabiaodianji);
        bj_bj = findViewById(R.id.beijingdianji);
        fbwb = findViewById(R.id.fabiaowenben);
        quxiao = findViewById(R.id.quxiao);
        fabu = findViewById(R.id.fabu);
        bj_bj_bj = findViewById(R.id.beijing);
        // All clickable views share this activity as listener, so onClick tells them apart by
        // comparing references with these fields.
        quxiao.setOnClickListener(this);
        fabu.setOnClickListener(this);
        bj_bj.setOnClickListener(this);
        fbdj.setOnClickListener(this);
        sv = findViewById(R.id.sv);
        pinglun=findViewById(R.id.pinglun);
     rlv1=findViewById(R.id.rlv_xw_xq_hf);
        rlv2=findViewById(R.id.rlv_xw_xq_);
        fh_=findViewById(R.id.fanhui);
        guanbi_=findViewById(R.id.guanbi);
        webView = findViewById(R.id.web);
        jiazai = findViewById(R.id.jiazai);
        fh_=findViewById(R.id.fanhui);
        online_error=findViewById(R.id.online_error_btn_retry);

        hf_ =findViewById(R.id.huifu);
        shoucang = findViewById(R.id.shouchang);
        shar_=findViewById(R.id.fenx);
        hf_.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        shar_.setOnClickListener(this);
        online_error.setOnClickListener(this);
        fh_.setOnClickListener(this);
        guanbi_.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The retry re-renders the HTML already held without fetching the page again.
        if(view==online_error)
        {
            setupWebView();  //重新拉取
        }
        else if (view == fh_) {
            // The back button walks the WebView history first and closes the screen only when
            // there is none left.
            if (webView.canGoBack()) webView.goBack();
            else finish();
        }
        else if(view==fbdj)
        {
            // fbdj and shoucang both require a non-empty token; otherwise LoginActivity is started
            // and the action is not performed.
            if(ApiConfig.token.equals(""))
            {
                startActivity(new Intent(this,LoginActivity.class));
            }
            else {
                // bj_bj_bj is hidden again by quxiao, bj_bj, or a successful post.
                bj_bj_bj.setVisibility(View.VISIBLE);

            }
        }
        else if(view==guanbi_)
        {
            finish();
        }
        else if (view == hf_) {
            // Posting defers fullScroll until after pending layout passes, so the scroll uses the
            // ScrollView's current content height.
            sv.post(new Runnable() {
                @Override
                public void run() {
                    // ScrollView滚动到底
                    sv.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        else if(view==shoucang)
        {
            if(ApiConfig.token.equals(""))
            {
                startActivity(new Intent(this,LoginActivity.class));
            }
            else {
                follow();
            }

        }
        else if(view==shar_)
        {
            // The shared text is title, a space, then url; title "A" with url "u" gives "A u".
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title + " " + url), "分享"));
        }
        else  if (view == quxiao)   //取消
        {

            bj_bj_bj.setVisibility(View.GONE);

        } else if (view == fabu) //发布

        {
            // The text is trimmed before the check and before sending, so whitespace-only input
            // shows the toast and sends nothing.
            if (!fbwb.getText().toString().trim().equals("")) {

                OkGo.<String>post("https://api.kantoutiao.com.cn/comment/post")
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded")
                        .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                        .headers("X-Device", DeviceUtils.getDeviceId(this))
                        .headers("X-Token", ApiConfig.token)
                        .params("information_id", information_id)
                        .params("parent_id", "0")
                        .params("content", fbwb.getText().toString().trim())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject json = new JSONObject(response.body());
                                    int code = json.optInt("code");
                                    // Only code 0 clears the input, hides bj_bj_bj and reloads the
                                    // list; any other code or unparsable body changes nothing on
                                    // screen.
                                    if (code == 0) {
                                        fbwb.setText("");
                                        bj_bj_bj.setVisibility(View.GONE);
                                        loadComments();


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else {
                Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            }
        }
        else if (view==bj_bj)
        {
          bj_bj_bj.setVisibility(View.GONE);
        }

    }

    /**
     * 加载网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Each call resets the state: the error view is hidden and jiazai is shown until progress
        // reaches 100.
        online_error.setVisibility(View.GONE);
        jiazai.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Passing url as the base URL lets relative links and resources in the fetched HTML
        // resolve against the article address, while the content itself is given as UTF-8.
        webView.loadDataWithBaseURL(url, HTML, "text/html", "UTF-8", null);//这种写法可以正确解码

        webSettings.setJavaScriptEnabled(true); //支持js
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy of a resource even if it has expired, and
        // goes to the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // jiazai is hidden only at exactly 100, so a load that stalls earlier keeps it
                // visible.
                if (newProgress == 100) {
                    jiazai.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                online_error.setVisibility(View.VISIBLE);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling such as text selection never starts.
                return true;
            }
        });
    }

    /**
     * 收藏
     */

    private void follow() {
        // The drawable choice and the flip both use the mode value that was sent. With mode 1 a
        // success sets lu and mode becomes 0; the next tap sends 0, sets luh and restores 1. A
        // non-zero code or failure leaves mode unchanged, so the same request repeats.
        OkGo.<String>post("https://api.kantoutiao.com.cn/information/favor")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .params("information_id", information_id)
                .params("mode", mode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.optInt("code");

                            if (code == 0) {
                                //这里换背景呢

                                if (mode == 1) {
                                    // A ViewTarget on the Button lets the loaded image become its
                                    // background instead of an ImageView source; getCurrent
                                    // supplies the drawable's current frame.
                                    Glide.with(Home_wy_Activity.this).load(R.drawable.lu).into(new ViewTarget<Button, GlideDrawable>(shoucang) {
                                        @Override
                                        public void onResourceReady(GlideDrawable o, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            applyDrawable(o, glideAnimation);
                                        }

                                        public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            view.setBackground(resource.getCurrent());
                                        }
                                    });
                                    mode = 0;
                                } else {
                                    Glide.with(Home_wy_Activity.this).load(R.drawable.luh).into(new ViewTarget<Button, GlideDrawable>(shoucang) {
                                        @Override
                                        public void onResourceReady(GlideDrawable o, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            applyDrawable(o, glideAnimation);
                                        }

                                        public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            view.setBackground(resource.getCurrent());
                                        }
                                    });
                                    mode = 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in window
     * coordinates; null or a non-EditText focus returns false. For an EditText at (20,500) sized
     * 300x80, a touch at (100,540) gives false and one at (100,700) gives true. The comparisons
     * are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] viewLocation = {0, 0};
            v.getLocationInWindow(viewLocation);
            int viewLeft = viewLocation[0];
            int viewTop = viewLocation[1];
            int viewBottom = viewTop + v.getHeight();
            int viewRight = viewLeft + v.getWidth();
            return !(((ev.getX() > viewLeft) && (ev.getX() < viewRight))
                    && ((ev.getY() > viewTop) && (ev.getY() < viewBottom)));
        }
        return false;
    }

    /**
     * 处理输入框隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and the keyboard is hidden before the event is dispatched
        // normally, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the window-first, then onTouchEvent order that Activity uses by
        // default.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


}
