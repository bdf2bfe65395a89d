/*
 * Runs a news search screen: typing sets the keyword and turns the right-hand text between closing
 * the screen and starting a search, and results arrive page by page into a list inside a
 * pull-to-refresh layout. searchResults fetches the first page and builds a fresh adapter, while
 * the load-more listener fetches later pages with the same keyword and appends them to that
 * adapter. Pages are chained by fromInformationId, which each successful response advances, so
 * load-more relies on an earlier non-empty first page. Hot keywords are fetched on every resume
 * into a grid, and tapping one fills the field and searches. A touch outside the focused input
 * field hides the keyboard.
 */
package com.example.yongled.saw.Home.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Home.Adapter.ChannelAdapter;
import com.example.yongled.saw.Home.Adapter.sousuo_Adapter;
import com.example.yongled.saw.Home.bean.SearchResponse;
import com.example.yongled.saw.Home.bean.HotKeywordsResponse;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Handles clicks for the cancel/search text and the clear icon through onClick; the other
 * listeners are anonymous or inner classes.
 */
public class Shousuo_Activity extends AppCompatActivity implements View.OnClickListener{

    private EditText searchEdit;
    private TextView cancelText;
    private GridView hotGrid;
    /**
     * Latest parsed hot-keyword response; grid clicks index its keyword list by position, so it
     * has to match what the grid adapter was built from.
     */
    private HotKeywordsResponse hotKeywords;
    private RecyclerView resultList;
    private LinearLayoutManager layoutManager;
    private sousuo_Adapter resultAdapter;
    /**
     * Most recent parsed page, overwritten by both first-page and load-more responses.
     */
    private SearchResponse searchResult;
    private ImageView clearButton;
    private RelativeLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * Trimmed field text, refreshed on every edit and passed through Uri.encode into both search
     * URLs.
     */
    private String keyword;
    private int state = 0; //0：取消，1：搜索
    /**
     * Paging cursor sent as from_information_id; 0 asks for the first page. If the first page
     * returns 120, the next load-more asks for 120, then for whatever that page returns.
     */
    private int fromInformationId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shousuo_);
        initViews();
    }

    /**
     * Binds the views and listeners, so it must run after setContentView has inflated the layout.
     */
    private void initViews(){

        emptyLayout = (RelativeLayout)findViewById(R.id.shibei);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        searchEdit = (EditText)findViewById(R.id.shousuo);
        cancelText = (TextView)findViewById(R.id.quxiao);
        hotGrid = (GridView)findViewById(R.id.Gri);
        resultList = (RecyclerView)findViewById(R.id.rlv_xw_xq_hf);
        clearButton = (ImageView)findViewById(R.id.shanchu);

        searchEdit.addTextChangedListener(new SearchTextWatcher());
        clearButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Pull-to-refresh reruns the first-page search; pulling up at the end of the list fetches
        // the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current keyword and cursor with the same headers as searchResults, and
                // appends to resultAdapter, which only a non-empty first page creates.
                OkGo.<String>get("https://api.news.example/search/search_information?keyword=" + Uri.encode(keyword) +
                        "&from_information_id=" + fromInformationId)
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Device", DeviceUtils.getDeviceId(Shousuo_Activity.this))
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .headers("X-Token", ApiConfig.token)

                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Gson gson = new Gson();
                                try {
                                    searchResult = null;
                                    searchResult = gson.fromJson(response.body(), SearchResponse.class);
                                    // A non-empty page is appended and moves the cursor forward; a
                                    // missing or empty list marks the footer as having no more
                                    // data, which stops further load-more attempts.
                                    if (searchResult != null && searchResult.getData() != null && searchResult.getData().getList() != null && searchResult.getData().getList().size() > 0) {
                                        resultAdapter.appendItems(searchResult.getData().getList());
                                        fromInformationId = searchResult.getData().getFromInformationId();
                                    }
                                    else{
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                } catch (JsonSyntaxException e) {
                                    // Malformed JSON is only logged, so the list and footer stay
                                    // as they were.
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                searchResults();
            }
        });
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires SearchTextWatcher at once, which updates keyword and state before
                // searchResults reads keyword; swapping these calls would search with the old
                // text.
                searchEdit.setText(hotKeywords.getData().getKeywords().get(position) + "");
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                searchResults();
            }
        });
    }

    private class SearchTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming makes whitespace-only input count as empty: "  " has length 0 and falls
            // into the cancel branch.
            keyword = searchEdit.getText().toString().trim();
            if(keyword.length() > 0){
                state = 1;
                cancelText.setText("搜索");
                clearButton.setVisibility(View.VISIBLE);
            }
            else{
                state = 0;
                cancelText.setText("取消");
                clearButton.setVisibility(View.GONE);
                // Empty input hides both the result list and the empty-result view, leaving the
                // hot-keyword grid as the visible content.
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if(v == cancelText){
            // State 0 means the field is empty, so the text acts as cancel and closes the screen;
            // otherwise it runs a search.
            if(state == 0){
                finish();
            }
            else{
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                searchResults();
            }
        }
        else if(v == clearButton){
            // Clearing the text fires the watcher, which resets state to 0 and hides the result
            // panels.
            searchEdit.setText("");
        }
    }

    /**
     * Fetches the first page for the current keyword; both the search tap and pull-to-refresh lead
     * here.
     */
    private void searchResults(){
        fromInformationId = 0; //新的搜索从第一页开始
        OkGo.<String>get("https://api.news.example/search/search_information?keyword=" + Uri.encode(keyword) +
                "&from_information_id=" + fromInformationId)
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(Shousuo_Activity.this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
        .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                try {
                    searchResult = null;
                    searchResult = gson.fromJson(response.body(), SearchResponse.class);
                    // Each non-empty first page gets a new layout manager and adapter, so earlier
                    // results are replaced rather than appended to.
                    if(searchResult != null && searchResult.getData() != null && searchResult.getData().getList() != null && searchResult.getData().getList().size() > 0){
                        //创建默认的线性LayoutManager
                        layoutManager = new LinearLayoutManager(Shousuo_Activity.this);
                        resultList.setLayoutManager(layoutManager);
                        resultAdapter = new sousuo_Adapter(Shousuo_Activity.this, searchResult.getData().getList(), refreshLayout);
                        resultList.setAdapter(resultAdapter);
                        // Stores the cursor the next load-more will send.
                        fromInformationId = searchResult.getData().getFromInformationId();
                    }
                    else{
                        // With no results, the empty view is shown and the refresh animation is
                        // ended.
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.finishRefresh();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from onResume, so the grid is refetched each time the screen comes back to the
     * foreground.
     */
    private void loadHotKeywords(){
        OkGo.<String>get("https://api.news.example/search/list_hot_keywords")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", DeviceUtils.getDeviceId(Shousuo_Activity.this))
                .headers("Accept-Encoding", "gzip")
                .headers("User-Agent", "okhttp/3.7.0")
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            hotKeywords = gson.fromJson(response.body(), HotKeywordsResponse.class);
                            // Only a response code of 0 fills the grid; any other code leaves the
                            // previous adapter in place.
                            if(hotKeywords.getCode() == 0){
                                hotGrid.setAdapter(new ChannelAdapter(Shousuo_Activity.this, hotKeywords.getData().getKeywords()));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //点击外部区域使键盘消失；
    public boolean isTouchOutside(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch point lies outside
        // its rectangle; null or other views give false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Builds the rectangle from the window position and size: with left 40, top 200, width
            // 600 and height 80, right is 640 and bottom is 280, so a touch at x 700 counts as
            // outside.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            return !((event.getX() > left) && (event.getX() < right))
                    || !((event.getY() > top) && (event.getY() < bottom));
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Only ACTION_DOWN is checked, so the keyboard hides at the start of a tap and the tap still
     * reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        //获取当前得到焦点的View
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                //收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v cannot be null here because isTouchOutside returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return  onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads hot keywords on each resume, including the first one right after onCreate.
        loadHotKeywords();
    }
}
