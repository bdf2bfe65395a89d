/*
 * Shows the user's favorites in a pull-to-refresh list that pages and has an edit mode with a
 * select-all bar. createView binds the views. loadData asks for the first page through
 * loadFavorites and then installs the refresh/load-more listener: refresh repeats loadFavorites,
 * and load-more requests the page after fromRecordId and appends it to the adapter. Both request
 * callbacks parse the reply with Gson into OrderResponse and write the shared favoriteData and
 * fromRecordId. The static setEditMode and onResume switch edit mode on the adapter and bar from
 * the latest load and createView.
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
import com.example.yongled.saw.User.Adapter.ls_wdsc_Adapter;
import com.example.yongled.saw.User.model.OrderResponse;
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
 * Display favorite items with an edit mode
 */
@SuppressLint("ValidFragment")
public class ls_wosc_fragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Replaced by a fresh manager each time loadFavorites gets a list.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Latest reply parsed by either loadFavorites or the load-more callback; both overwrite it.
     */
    private OrderResponse favoriteData;
    /**
     * Offset sent by the follow-up request: data.total of the last page, the server's cursor for
     * the next one. loadFavorites and each page of the follow-up request set it.
     */
    private int fromRecordId;
    /**
     * Drives pull-to-refresh and load-more, and is also handed to each adapter loadFavorites
     * builds.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Static so setEditMode can reach them without an instance. They point at the adapter from the
     * last loadFavorites that got a list, empty or not, and the bar from the last createView.
     */
    private static ls_wdsc_Adapter adapter;
    /* 控制底部全选栏的显示和隐藏 */
    private static LinearLayout checkAllLayout;
    /* 全选 */
    private CheckBox checkAllBox;
    private Button checkOutButton;

    @Override
    protected View createView() {
        rootView = View.inflate(context, R.layout.ls_ls_fragment_, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ls);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.checkbox_all);
        checkOutButton = rootView.findViewById(R.id.btn_check_out);
        // Each createView overwrites this static field, so setEditMode and onResume act on the bar
        // of the most recently created view.
        checkAllLayout = rootView.findViewById(R.id.ll_check_all);
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first page is requested before the listener is installed; the listener only handles
        // later gestures.
        loadFavorites();
        // 请求
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Inside the anonymous listener, this is the listener, so these requests carry a
                // different OkGo tag from the fragment-tagged ones in loadFavorites. If the
                // previous page reported total 40, this asks for from_record_id=40.
                OkGo.<String>get("https://api.readerapp.example/v2/record/favorite?from_record_id="+fromRecordId)//
                        .tag(this)//
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")//
                        .headers("Accept", "*/*")//
                        .headers("X-Device", DeviceUtils.getDeviceId(context))//
                        .headers("Accept-Encoding", "gzip")//
                        .headers("User-Agent", "okhttp/3.7.0")//
                        .headers("X-Token", ApiConfig.token)//
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Gson gson = new Gson();
                                try {
                                    // Clearing first means a JsonSyntaxException leaves
                                    // favoriteData null rather than holding the previous page's
                                    // reply.
                                    favoriteData = null;
                                    favoriteData = gson.fromJson(response.body(), OrderResponse.class);
                                    // Appends to the adapter built by loadFavorites. A reply without
                                    // data or items (an error) ends the loading like an empty page.
                                    if (favoriteData != null && favoriteData.getData() != null && favoriteData.getData().getItems() != null
                                            && favoriteData.getData().getItems().size()>0){
                                        adapter.addItems(favoriteData.getData().getItems());
                                        // The cursor moves only after a non-empty page, so an
                                        // empty or error page leaves it where it was.
                                        fromRecordId = favoriteData.getData().getTotal();
                                    }else {
                                        // Puts the layout into its no-more-data state; the cursor
                                        // and adapter are left unchanged.
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }catch(JsonSyntaxException e){
                                    // Malformed JSON is only logged; the adapter and cursor stay
                                    // as they were.
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Refresh restarts from the first page: a new adapter replaces the appended list
                // and fromRecordId is taken from the first page's total again.
                loadFavorites();
            }
        });

    }

    /**
     * Fetches the first page (from_record_id=0), builds a new adapter over its items and sets the
     * cursor from its total; the fragment is the OkGo tag here.
     */
    private void loadFavorites() {
        OkGo.<String>get("https://api.readerapp.example/v2/record/favorite?from_record_id=0")//
                .tag(this)//
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")//
                .headers("Accept", "*/*")//
                .headers("X-Device", DeviceUtils.getDeviceId(context))//
                .headers("Accept-Encoding", "gzip")//
                .headers("User-Agent", "okhttp/3.7.0")//
                .headers("X-Token", ApiConfig.token)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            favoriteData = null;
                            favoriteData = gson.fromJson(response.body(), OrderResponse.class);
                            // 列表为空也建adapter，之后的加载更多和编辑模式才有adapter可用；没有data的错误回复不建
                            if (favoriteData != null && favoriteData.getData() != null && favoriteData.getData().getItems() != null){
                                // A new manager and adapter on every call, so a refresh drops any
                                // items that load-more had appended.
                                layoutManager = new LinearLayoutManager(context);
                                recyclerView.setLayoutManager(layoutManager);

                                // The adapter receives the select-all box, checkout button and
                                // refresh layout. Assigning the static field makes this the
                                // adapter that setEditMode, onResume and load-more use.
                                adapter = new ls_wdsc_Adapter(context, favoriteData.getData().getItems(),checkAllBox,checkOutButton,refreshLayout);
                                recyclerView.setAdapter(adapter);
                                // Example: a first page with total 20 sets fromRecordId to 20, so
                                // the next load-more asks for from_record_id=20.
                                fromRecordId = favoriteData.getData().getTotal();
                            }
                            // Ends the refresh animation whether or not an adapter was built, for
                            // example when the reply has no data.
                            refreshLayout.finishRefresh();
                        }catch(JsonSyntaxException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Needs loadFavorites to have created the adapter first; until a list has come, adapter is null.
     */
    public static void setEditMode(boolean b){
        // true turns edit mode on in the adapter and shows the bar; false turns it off and hides
        // the bar with GONE, so the bar takes no layout space.
        if(b){
            adapter.setEditMode(true);
            checkAllLayout.setVisibility(View.VISIBLE);
        }else{
            adapter.setEditMode(false);
            checkAllLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Returning to the tab always leaves edit mode: the activity's edit state is reset,
            // then the adapter and the bar follow.
            lishi_Activity.resetEditState();
            adapter.setEditMode(false);
            checkAllLayout.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
