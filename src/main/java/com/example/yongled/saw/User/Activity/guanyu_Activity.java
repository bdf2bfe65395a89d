/*
 * Screen that shows a page bundled in the app's assets inside a WebView. A loading overlay stays
 * up while the page loads and is hidden once progress reaches 100; a load error shows the retry
 * layout instead. JavaScript and DOM storage are enabled, long presses on the page are consumed,
 * and the back button closes the screen.
 */
package com.example.yongled.saw.User.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.yongled.saw.R;

public class guanyu_Activity extends AppCompatActivity {

    private RelativeLayout rootLayout;
    private ImageView backButton;

    // web
    private WebView webView;
    /**
     * Visible from the start of initWebView until the page reports 100 percent progress.
     */
    private RelativeLayout loadingLayout;
    /**
     * Hidden when loading starts and shown by onReceivedError.
     */
    private RelativeLayout errorRetryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu_);

        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll);
        backButton = (ImageView) findViewById(R.id.fanhui);

        webView = (WebView) findViewById(R.id.web);
        loadingLayout = (RelativeLayout) findViewById(R.id.jiazai);
        errorRetryLayout = (RelativeLayout) findViewById(R.id.online_error_btn_retry);

        initWebView();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        // Both overlays are reset before the load starts, so the loading view, not the error view,
        // is what the user sees first.
        errorRetryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadUrl("file:///android_asset/kantoutiao.html");
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources whenever they are present, even if
        // expired, and goes to the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);    // 支持HTML ‘viewport’标签
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; only 100 hides the overlay.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This callback form reports errors by code and failing URL; the retry layout is
                // then shown.
                errorRetryLayout.setVisibility(View.VISIBLE);
            }
        });

        // Returning true marks the long press as consumed, so the WebView's own long-press
        // handling, such as text selection, does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 禁止长按弹出信息
                return true;
            }
        });

    }
}
