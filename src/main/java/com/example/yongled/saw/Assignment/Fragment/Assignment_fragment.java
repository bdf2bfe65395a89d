/*
 * Fetches the task list and shows it in a RecyclerView. createView inflates the layout and finds
 * the list. loadData and every return from the hidden state call loadTaskList, which requests the
 * list with the device id and token headers and parses the body with Gson into AssignmentResponse.
 * When data and items are present, it installs a fresh layout manager and Assignment_Adapter.
 */
package com.example.yongled.saw.Assignment.Fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Assignment.Adapter.Assignment_Adapter;
import com.example.yongled.saw.Assignment.model.AssignmentResponse;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class Assignment_fragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AssignmentResponse response;
    private Assignment_Adapter assignmentAdapter;

    @Override
    protected View createView() {
        rootView=View.inflate(context, R.layout.assignment_fragment_, null);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_ass);

        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadTaskList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading whenever the fragment becomes visible again means the rows show the server's
        // current counts rather than those from the first load.
        if (!hidden) {
            loadTaskList();
        }
    }
    private void loadTaskList(){
        OkGo.<String>get("https://api.kantoutiao.com.cn/v2/task/list")
                .tag(this)
                .headers("Content-Type" , "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept" , "*/*")
                .headers("X-Device" , DeviceUtils.getDeviceId(context))
                .headers("Accept-Encoding" , "gzip")
                .headers("User-Agent" , "okhttp/3.7.0")
                .headers("X-Token" , ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        Gson gson=new Gson();
                        // Cleared before parsing so that a JsonSyntaxException leaves response
                        // null rather than holding the previous result.
                        response=null;
                        try {
                            response = gson.fromJson(result.body(), AssignmentResponse.class);
                            // A reply without data or items leaves the list showing whatever
                            // adapter it already had.
                            if (response!=null && response.getData()!=null && response.getData().getItems()!=null) {
                                // Each successful load builds a new layout manager and adapter
                                // rather than updating the old ones, so the previous adapter and
                                // its list are dropped.
                                layoutManager=new LinearLayoutManager(context);
                                recyclerView.setLayoutManager(layoutManager);
                                assignmentAdapter = new Assignment_Adapter(context, response.getData().getItems());
                                recyclerView.setAdapter(assignmentAdapter);

                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
