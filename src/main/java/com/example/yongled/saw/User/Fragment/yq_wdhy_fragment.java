/*
 * Lists the friends the user has invited, with a count line and an empty-state view. loadData
 * requests the list once, and the reply is parsed with Gson into FriendsResponse. The callback
 * then either builds a new adapter over the items and shows their count, or shows the empty view
 * with a count of zero. createView must have bound the views before the reply arrives, since the
 * callback writes to them.
 */
package com.example.yongled.saw.User.Fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Adapter.yqhy_Adapter;
import com.example.yongled.saw.User.model.FriendsResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Show list of invited friends
 */
@SuppressLint("ValidFragment")
public class yq_wdhy_fragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FriendsResponse friendsData;
    /**
     * Replaced by a new adapter on every non-empty reply; it stays null if no reply ever had
     * friends.
     */
    private yqhy_Adapter adapter;
    private TextView countText;
    /**
     * An empty item list makes it visible and a non-empty one hides it; an error reply leaves it
     * as the layout set it.
     */
    private RelativeLayout emptyView;

    @Override
    protected View createView() {
        rootView = View.inflate(context, R.layout.yq_wdhy_fragment_, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ls);
        countText = (TextView) rootView.findViewById(R.id.haoyou);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.show);
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadFriends();
    }

    private void loadFriends() {
        // Sends the same header set as the favorites list, with X-Token from ApiConfig and
        // X-Device from DeviceUtils; the fragment is the OkGo tag.
        OkGo.<String>get("https://api.readerapp.example/user/list_friends?status=0")//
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
                            // Clearing first means a parse failure leaves friendsData null rather
                            // than holding a previous reply.
                            friendsData = null;
                            friendsData = gson.fromJson(response.body(), FriendsResponse.class);
                            // A reply without data or items (an error) leaves the tab as it is.
                            if (friendsData == null || friendsData.getData() == null || friendsData.getData().getItems() == null) return;
                            // Example: three items give a new adapter and the text 共3个好友 with the
                            // empty view hidden. Zero items show the empty view and 共0个好友, and any
                            // earlier adapter stays attached to the list.
                            if (friendsData.getData().getItems().size()>0){
                                layoutManager = new LinearLayoutManager(context);
                                recyclerView.setLayoutManager(layoutManager);

                                adapter = new yqhy_Adapter(context, friendsData.getData().getItems());
                                recyclerView.setAdapter(adapter);

                                // The count is the size of this reply's item list, not a separate
                                // total from the server.
                                countText.setText("共"+friendsData.getData().getItems().size()+"个好友");
                                emptyView.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.VISIBLE);
                                countText.setText("共0个好友");
                            }
                        }catch(JsonSyntaxException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Only defers to the superclass; the list is not reloaded on resume.
        super.onResume();
    }

}
