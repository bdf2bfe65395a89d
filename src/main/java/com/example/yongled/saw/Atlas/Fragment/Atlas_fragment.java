/*
 * Shows a vertical list of gallery items fetched from a remote feed, with pull-to-refresh and
 * load-more. createView inflates the layout and finds the RecyclerView and SmartRefreshLayout.
 * loadData runs from the base class once the host activity exists; it starts an automatic refresh
 * and installs one listener that handles both gestures. A refresh asks for the first page with
 * every cursor at zero and builds a fresh adapter, while load-more sends the cursors saved from
 * the last successful reply and appends to that adapter. Both callbacks parse with Gson into the
 * shared response field and always end their animation.
 */
package com.example.yongled.saw.Atlas.Fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Atlas.Adapter.Atlas_Adapter;
import com.example.yongled.saw.Atlas.Model.Response;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class Atlas_fragment extends BaseFragment {
    /**
     * Holds the inflated layout that createView hands back to the base class.
     */
    private View rootView;//缓存Fragment view

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Response response;
    /**
     * Paging cursors copied from the last non-empty reply; both are 0 until the first refresh
     * succeeds and are sent back on the next load-more.
     */
    private int maxInformationId;
    private int refreshTime;
    private LinearLayoutManager layoutManager;
    private Atlas_Adapter adapter;


    @Override
    protected View createView() {
        // Inflated without a parent; the fragment machinery attaches the returned view.
        rootView = View.inflate(context, R.layout.home_0_fragment_, null);

        //初始化recyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rev_item);
        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refreshLayout);

        return rootView;
    }

    @Override
    protected void loadData(){
        super.loadData();

        // Starts the refresh programmatically so the first page loads without a user gesture.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {           /*加载更多*/
                // Sends the saved cursors: after a refresh that returned maxInformationId 500 and
                // refreshTime 3, the query carries max_information_id=500 and refreshtime=3. The
                // tag is the listener instance, so OkGo can cancel these requests by that tag.
                OkGo.get("https://api.kantoutiao.com.cn/information/dropdownlist?channel=0&type=2&max_information_id=" + maxInformationId +
                        "&min_information_id=614235&refreshtime=" + refreshTime)
                        .tag(this)
                        .headers("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Token",ApiConfig.token )
                        .headers("X-Device", "YOUR_DEVICE_ID")
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> result) {
                                // Cleared first so that a parse failure leaves null rather than
                                // the previous page's reply.
                                response = null;
                                Gson gson = new Gson();
                                try {
                                    response = gson.fromJson(result.body(),Response.class);
                                    // Items are appended only when a refresh has already created
                                    // the adapter and the page is non-empty; otherwise the page is
                                    // dropped and the cursors stay unchanged, so the next
                                    // load-more repeats the same request.
                                    if(adapter != null && response != null && response.getData() != null && response.getData().getItems().size() != 0) {            /*判断数据是否为空*/
                                        adapter.addItems(response.getData().getItems());    /*添加数据到adapter*/
                                        // The cursors advance only after the items are added,
                                        // which keeps them in step with what the list shows.
                                        maxInformationId = response.getData().getMaxInformationId();
                                        refreshTime = response.getData().getRefreshTime();
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Runs on every success callback, including parse failures and
                                // empty pages, so the footer spinner stops after any server reply.
                                refreshLayout.finishLoadMore();          /*结束加载*/
                            }
                        });
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {           /*刷新*/
                // A refresh always starts from zero cursors and asks for the newest page, whatever
                // was loaded before.
                OkGo.get("https://api.kantoutiao.com.cn/information/dropdownlist?channel=0&type=2&max_information_id=0&min_information_id=0&refreshtime=0")
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding", "gzip")
                        .headers("X-Token", ApiConfig.token)
                        .headers("User-Agent", "okhttp/3.7.0")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> result) {
                                response = null;
                                Gson gson = new Gson();
                                try {
                                    response = gson.fromJson(result.body(),Response.class);
                                    if(response != null && response.getData() != null && response.getData().getItems().size() != 0){
                                        //为全局变量赋值
                                        maxInformationId = response.getData().getMaxInformationId();
                                        refreshTime = response.getData().getRefreshTime();

                                        // Each successful refresh replaces the layout manager and
                                        // adapter, so the list shows only the fresh page and later
                                        // load-more calls append to this new adapter.
                                        layoutManager = new LinearLayoutManager(context);
                                        recyclerView.setLayoutManager(layoutManager);
                                        adapter = new Atlas_Adapter(context,response.getData().getItems(),refreshLayout);
                                        recyclerView.setAdapter(adapter);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Called whether or not the page was usable, so the header stops
                                // spinning after any server reply.
                                refreshLayout.finishRefresh();          /*结束刷新*/
                            }
                        });
            }
        });
    }
}
