/*
 * Shows one news channel as a list with pull-to-refresh and load-more. A refresh requests the
 * channel URL and replaces the list with a new LinearLayoutManager and HomeRecycleAdapter built
 * from the response. Load-more requests the same URL and appends its items to the existing
 * adapter, doing nothing until a refresh has created one. The refresh indicator is scheduled to
 * end six seconds after each refresh starts.
 */
package com.example.yongled.saw.Home.Fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yongled.saw.ApiConfig;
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

public class home_0_fragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Last parsed response; both callbacks set it to null before parsing, so a body that fails to
     * parse leaves it null.
     */
    private HomeData feed;
    /**
     * Null until the first refresh response with a non-empty list arrives, which is why load-more
     * checks it before appending.
     */
    private HomeRecycleAdapter adapter;

    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected View createView() {
        rootView = View.inflate(context, R.layout.home_0_fragment_,null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rev_item);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);

        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();

        refreshLayout.autoRefresh();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 请求数据并追加到已有列表
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load-more uses the same URL as refresh with no page or cursor parameter, so what
                // gets appended depends entirely on the server's response.
                OkGo.<String>get(ApiConfig.channel0Url)
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Token", ApiConfig.token)
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                feed = null;
                                Gson gson = new Gson();
                                try {
                                    feed = gson.fromJson(response.body(), HomeData.class);
                                    // Nothing to append to before onRefresh's response has built the list.
                                    if (adapter != null && feed != null && feed.getData() != null
                                            && feed.getData().getList() != null && feed.getData().getList().size()!=0){
                                        adapter.addItems(feed.getData().getList());
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Bound rows stop the indicator too; this stops it when none are.
                                refreshLayout.finishLoadMore();
                            }
                        });
            }

            // 请求数据并重新创建列表适配器
            @Override
            public void onRefresh(@NonNull final RefreshLayout layout) {
              OkGo.<String>get(ApiConfig.channel0Url)
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Token", ApiConfig.token)
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                feed = null;
                                Gson gson = new Gson();
                                try {
                                    feed = gson.fromJson(response.body(), HomeData.class);
                                    try {
                                        // The inner catch also covers a null data or list in the
                                        // response. In that case the current adapter and list stay
                                        // in place.
                                        if (feed.getData().getList().size() != 0) {
                                            // Each refresh with items creates a new layout manager
                                            // and adapter. The scroll position returns to the top,
                                            // and items from earlier load-mores are dropped.
                                            layoutManager = new LinearLayoutManager(context);
                                            recyclerView.setLayoutManager(layoutManager);

                                            //创建自定义适配器
                                            adapter = new HomeRecycleAdapter(context, feed, feed.getData().getList(), refreshLayout);
                                            //把自定义适配器和RecyclerView绑定在一起
                                            recyclerView.setAdapter(adapter);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                 // This runs right after the request is queued, not in its callback, so the
                 // indicator ends six seconds later even if no response ever arrives.
                 refreshLayout.finishRefresh(6000);
            }

        });


    }


}
