/*
 * Loads push records a page at a time from the v2 record/push endpoint into ls_tsjl_Adapter,
 * reusing the ls_ls_fragment_ layout with its list, refresh layout and check-all bar. createView
 * finds the views, and loadData fetches the first page and installs the refresh and load-more
 * listener. Refresh rebuilds the adapter from record 0, and load-more appends pages starting at
 * nextId. adapter and checkAllLayout are static, so the static setEditMode acts on whichever
 * instance assigned them last.
 */
package com.example.yongled.saw.User.Fragment;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.lishi_Activity;
import com.example.yongled.saw.User.Adapter.ls_tsjl_Adapter;
import com.example.yongled.saw.User.model.DetailResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

// 推送记录列表，支持分页加载和编辑模式
@SuppressLint("ValidFragment")
public class ls_tsjl_fragment extends BaseFragment
{
    private View rootView;
    private RecyclerView recyclerView;
    private DetailResponse response;
    private LinearLayoutManager layoutManager;
    private CheckBox checkAll;
    /**
     * Static, so every instance overwrites it in createView and it points at the most recently
     * created view.
     */
    private static LinearLayout checkAllLayout;
    private Button checkOutButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared by all instances and null until the first page has loaded successfully.
     */
    private static ls_tsjl_Adapter adapter;
    /**
     * Cursor for the next page, taken from the server's next id after each load; 0 asks for the
     * first page.
     */
    private int nextId;

    @Override
    protected View createView()
    {
        rootView = View.inflate(context, R.layout.ls_ls_fragment_, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ls);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        checkAll = (CheckBox) rootView.findViewById(R.id.checkbox_all);
        checkOutButton = (Button) rootView.findViewById(R.id.btn_check_out);
        checkAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_all);
        return rootView;
    }

    @Override
    protected void loadData()
    {
        super.loadData();
        // Needs refreshLayout and recyclerView from createView, so loadData must run after it.
        loadPushRecords();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout)
            {
                // Here this is the anonymous listener, not the fragment, so this request is tagged
                // differently from the first-page one. A first page with next id 20 leads to
                // from_record_id=20.
                OkGo.<String>get("https://api.reader.example/v2/record/push?from_record_id=" + nextId).tag(this).headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").headers("Accept", "*/*").headers("X-Device", DeviceUtils.getDeviceId(context)).headers("Accept-Encoding", "gzip").headers("User-Agent", "okhttp/3.7.0").headers("X-Token", ApiConfig.token).execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> stringResponse)
                    {
                        Gson gson = new Gson();
                        try
                        {
                            response = null;
                            response = gson.fromJson(stringResponse.body(), DetailResponse.class);
                            // A missing or empty list ends paging with the no-more-data state. A
                            // non-empty page is appended through addItems and advances nextId.
                            if (response != null && response.getData() != null && response.getData().getList() != null
                                    && response.getData().getList().size() > 0)
                            {
                                adapter.addItems(response.getData().getList());
                                nextId = response.getData().getNextId();
                            }
                            else
                            {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        catch (JsonSyntaxException jsonSyntaxException)
                        {
                            jsonSyntaxException.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout)
            {
                loadPushRecords();
            }
        });
    }

    private void loadPushRecords()
    {
        OkGo.<String>get("https://api.reader.example/v2/record/push?from_record_id=0").tag(this).headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").headers("Accept", "*/*").headers("X-Device", DeviceUtils.getDeviceId(context)).headers("Accept-Encoding", "gzip").headers("User-Agent", "okhttp/3.7.0").headers("X-Token", ApiConfig.token).execute(new StringCallback()
        {
            @Override
            public void onSuccess(Response<String> stringResponse)
            {
                Gson gson = new Gson();
                try
                {
                    response = null;
                    response = gson.fromJson(stringResponse.body(), DetailResponse.class);
                    // 列表为空也建adapter，之后的加载更多和编辑模式才有adapter可用；没有data的错误回复不建
                    if (response != null && response.getData() != null && response.getData().getList() != null)
                    {
                        // Each first-page load replaces the layout manager and adapter, discarding
                        // pages appended by load-more.
                        layoutManager = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new ls_tsjl_Adapter(context, response.getData().getList(), checkAll, checkOutButton,refreshLayout);
                        recyclerView.setAdapter(adapter);
                        nextId = response.getData().getNextId();
                    }
                    // Runs whether or not data arrived, but a JsonSyntaxException thrown above
                    // skips it.
                    refreshLayout.finishRefresh();
                }
                catch (JsonSyntaxException jsonSyntaxException)
                {
                    jsonSyntaxException.printStackTrace();
                }
            }
        });
    }

    /**
     * Before the first successful load, adapter is null and this throws NullPointerException.
     */
    public static void setEditMode(boolean mode)
    {
        if (mode)
        {
            adapter.setEditMode(true);
            checkAllLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            adapter.setEditMode(false);
            checkAllLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // adapter is used before checkAllLayout here, so if adapter is still null the exception
        // skips hiding the bar.
        try
        {
            lishi_Activity.resetEditState();
            adapter.setEditMode(false);
            checkAllLayout.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
