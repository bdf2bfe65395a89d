package com.example.yongled.saw.Home.Fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.ApiConfig;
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

/**
 * Shows the list from ApiConfig.channel5Url in the shared home_0_fragment_ layout. The refresh
 * callback builds the adapter, and the other callback appends to it.
 */
public class home_4_fragment extends BaseFragment {

    private RecyclerView recyclerView;
    private HomeRecycleAdapter adapter;
    private LinearLayoutManager layoutManager;
    private HomeData homeBean;
    private View rootView;
    private SmartRefreshLayout refreshLayout; // 下拉刷新和上啦加载

    @Override
    protected View createView() {
        // loadData dereferences refreshLayout and recyclerView, so it relies on this method having
        // run first.
        rootView = View.inflate(context, R.layout.home_0_fragment_, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rev_item);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshLayout.autoRefresh();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
                // Inside the anonymous listener, this is the listener and not the fragment, so
                // tag(this) carries the listener. This request is the same as the refresh one.
                OkGo.<String>get(ApiConfig.channel5Url)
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
                                // Cleared before parsing, so malformed JSON leaves homeBean null
                                // instead of holding the previous response.
                                homeBean = null;
                                Gson gson = new Gson();
                                try {
                                    homeBean = gson.fromJson(response.body(), HomeData.class);
                                    // An empty or missing list is skipped, and the rows on screen
                                    // stay as they were. adapter is assigned only in the refresh
                                    // callback, so there is nothing to append to before a refresh
                                    // with a non-empty list.
                                    if (adapter != null && homeBean != null && homeBean.getData() != null
                                            && homeBean.getData().getList() != null && homeBean.getData().getList().size() != 0) {
                                        adapter.addItems(homeBean.getData().getList());
                                    }
                                } catch (JsonSyntaxException e) {
                                    // Only malformed JSON is caught here. It is printed and the
                                    // list is left unchanged.
                                    e.printStackTrace();
                                }
                                // Bound rows stop the indicator too; this stops it when none are.
                                home_4_fragment.this.refreshLayout.finishLoadMore();
                            }
                        });
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
                OkGo.<String>get(ApiConfig.channel5Url)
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
                                homeBean = null;
                                Gson gson = new Gson();
                                try {
                                    homeBean = gson.fromJson(response.body(), HomeData.class);
                                    // An empty or missing list keeps the old adapter and layout manager.
                                    if (homeBean != null && homeBean.getData() != null && homeBean.getData().getList() != null
                                            && homeBean.getData().getList().size() != 0) {
                                        //创建一个布局管理器
                                        layoutManager = new LinearLayoutManager(context);
                                        //设置layoutManager,必须设置！！
                                        recyclerView.setLayoutManager(layoutManager);
                                        //设置Adapter（建立主页框框数据源）
                                        adapter = new HomeRecycleAdapter(context,homeBean,homeBean.getData().getList(),home_4_fragment.this.refreshLayout);
                                        // The new adapter holds only this response's list, so rows
                                        // appended earlier are dropped. home_4_fragment.this is
                                        // needed because the parameter refreshLayout shadows the
                                        // field.
                                        recyclerView.setAdapter(adapter);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Bound rows stop the indicator too; this stops it when none are.
                                home_4_fragment.this.refreshLayout.finishRefresh();
                            }
                        });
            }
        });
    }
}
