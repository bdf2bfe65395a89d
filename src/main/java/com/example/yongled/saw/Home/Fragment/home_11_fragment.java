/*
 * Inflates a refresh layout around a RecyclerView and fills the list from two network callbacks
 * that share the adapter and data fields. A refresh, started in loadData or by a pull, GETs the
 * channel URL with token and device headers and parses the body with Gson into HomeData. When that
 * list has items, the refresh installs a new layout manager and adapter, and a load-more sends the
 * same request and appends its list to that adapter. createView must run before loadData, which
 * dereferences refreshLayout.
 */
package com.example.yongled.saw.Home.Fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.Home.Adapter.HomeRecycleAdapter;
import com.example.yongled.saw.Home.model.HomeData;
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

import static com.example.yongled.saw.ApiConfig.channel2Url;
import static com.example.yongled.saw.ApiConfig.token;

/**
 * Home tab that shows the entries from channel2Url. The class number and the channel number
 * differ. The list is built in onRefresh's response and extended in onLoadMore's response.
 */
public class home_11_fragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Null until a refresh response brings a non-empty list, then replaced by every later one.
     */
    private HomeRecycleAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Also passed into each adapter, so the adapter and this class share one indicator.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Written by both callbacks; holds the last parsed response, or null after a
     * JsonSyntaxException.
     */
    private HomeData data;
    private View view;
    @Override
    protected View createView() {
        view = View.inflate(context, R.layout.home_0_fragment_,null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rev_item);//寻找recyclerview
        refreshLayout = view.findViewById(R.id.refreshLayout);//寻找刷新
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starts a refresh without a pull; onRefresh, attached just below, is the only code that
        // creates the adapter, so load-more has nothing to append to until a refresh response
        // arrives with items.
        refreshLayout.autoRefresh();
        // One listener serves both gestures; both methods send the same URL and headers, and the
        // load-more request carries no paging parameter, so it appends whatever the server returns
        // for that URL at that moment.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // The request tag is this listener, since this inside the anonymous class refers to it
            // and not to the fragment.
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                //后台请求新数据
                OkGo
                        .<String>get(channel2Url)
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Token", token)
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Cleared first so a parse failure leaves data null instead of the
                                // previous response.
                                data=null;
                                Gson gson = new Gson();
                                try {
                                    data = gson.fromJson(response.body(),HomeData.class);
                                    // An empty or missing list adds nothing, and the adapter keeps
                                    // its current items. Before onRefresh's response has built the list
                                    // there is no adapter to append to.
                                    if(adapter != null && data != null && data.getData() != null
                                            && data.getData().getList() != null && data.getData().getList().size() != 0){

                                        // adapter is assigned in onRefresh's response, so this
                                        // appends to the list that onRefresh created.
                                        adapter.addItems(data.getData().getList());

                                    }

                                }catch (JsonSyntaxException e){
                                    // A malformed body is only logged; control falls through to
                                    // finishLoadMore so the indicator still stops.
                                    e.printStackTrace();
                                }
                                // Bound rows stop the indicator too; this stops it when none are.
                                refreshLayout.finishLoadMore();
                            }
                        });
            }

            //重新请求数据并创建列表
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                OkGo
                        .<String>get(channel2Url)
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Token", token)
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .execute(new StringCallback() {
                            // Each non-empty response replaces the adapter and drops rows that
                            // load-more appended: a refresh of 10 items plus a load-more of 10
                            // shows 20 rows, and the next refresh of 10 shows 10.
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Reset so a failed parse leaves data null; an adapter built
                                // earlier keeps the HomeData object it was given, because
                                // reassigning this field does not change that reference.
                                data = null;
                                Gson gson = new Gson();

                                try {
                                    data = gson.fromJson(response.body(), HomeData.class);
                                    // An empty or missing list keeps the previous adapter and layout
                                    // manager in place.
                                    if (data != null && data.getData() != null && data.getData().getList() != null
                                            && data.getData().getList().size() != 0) {
                                        layoutManager = new LinearLayoutManager(context);
                                        recyclerView.setLayoutManager(layoutManager);
                                        adapter = new HomeRecycleAdapter(context, data, data.getData().getList(),refreshLayout);
                                        recyclerView.setAdapter(adapter);
                                   }

                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Bound rows stop the indicator too; this stops it when none are.
                                refreshLayout.finishRefresh();
                            }
                        });
            }
        });
    }
}
