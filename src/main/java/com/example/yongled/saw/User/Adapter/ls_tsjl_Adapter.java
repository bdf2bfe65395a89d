/*
 * Lists push-history entries in a RecyclerView and adds a multi-select delete mode that works with
 * a select-all box, a delete button and a refresh layout owned by the caller. Row taps go to an
 * internal listener. In edit mode a tap flips the row's checked flag and its id in selectedIds,
 * then resyncs the select-all box; otherwise it opens a picture or web detail screen. The delete
 * button posts the selected ids and, on a zero result code, drops matching items and clears the
 * selection. Every bind also ends the refresh layout's refresh and load-more states.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Atlas.Activity.pictuer_XQ_Activity;
import com.example.yongled.saw.Home.Activity.Home_wy_Activity;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.DetailResponse;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的适配器
 **/
public class ls_tsjl_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * 点击事件
     **/
    private OnItemClickListener listener;
    /**
     * 上下文
     **/
    private Context context;
    /**
     * 项集合
     **/
    private List<DetailResponse.DetailData.DetailItem> items;
    /**
     * 全选
     **/
    private CheckBox checkbox;
    /**
     * 删除
     **/
    private Button deletebt;
    /**
     * 刷新
     **/
    private SmartRefreshLayout refreshLayout;
    /**
     * 选中项的id集合
     **/
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * The box and button must be non-null, since click listeners are attached to them straight
     * away. The item list is kept as the same object, so addItems and deletion also change the
     * caller's list.
     */
    public ls_tsjl_Adapter(final Context context, final List<DetailResponse.DetailData.DetailItem> items, CheckBox checkbox, Button deletebt, SmartRefreshLayout refreshLayout) {
        this.context = context;
        this.items = items;
        this.checkbox = checkbox;
        this.deletebt = deletebt;
        this.refreshLayout = refreshLayout;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Edit mode is a flag on each item, set for all rows by setEditMode, so the
                // meaning of a tap is decided per row.
                if (items.get(position).getStats().isEditMode()) {
                    // The id and the checked flag are flipped together, so selectedIds stays in step
                    // with the checked rows.
                    if (!selectedIds.contains(items.get(position).getStats().getId())) {
                        selectedIds.add(items.get(position).getStats().getId());
                    } else {
                        // Boxing with Integer.valueOf makes this remove the id by value; a plain
                        // int argument would call remove(int) and drop by index.
                        selectedIds.remove(Integer.valueOf(items.get(position).getStats().getId()));
                    }
                    items.get(position).getStats().setChecked(!items.get(position).getStats().isChecked());
                    // notifyItemChanged rebinds the row so its checkbox shows the new flag.
                    // refreshCheckState then sets the select-all box from all rows.
                    notifyItemChanged(position);
                    refreshCheckState();
                } else {
                    // A type of 美图 opens the picture screen with url and id. Any other type opens
                    // the web screen, which also gets the title.
                    if (items.get(position).getStats().getType().equals("美图")) {
                        Intent intent = new Intent(context, pictuer_XQ_Activity.class);
                        intent.putExtra("url", items.get(position).getStats().getUrl());
                        intent.putExtra("information_id", items.get(position).getStats().getId());
                        context.startActivity(intent);
                    } else {
                        Intent love = new Intent(context, Home_wy_Activity.class);
                        love.putExtra("biaoti", items.get(position).getStats().getTitle());
                        love.putExtra("url", items.get(position).getStats().getUrl());
                        love.putExtra("information_id", items.get(position).getStats().getId());
                        context.startActivity(love);
                    }
                }
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled by the time the click arrives, so its current state
                // is what gets applied to every row.
                boolean isChecked = getSelectAllBox().isChecked();
                selectAll(isChecked);
            }
        });
        deletebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIds.toString() gives a form like [3, 7, 12]. Stripping the brackets
                // sends 3, 7, 12, separated by a comma and a space; an empty selection sends an
                // empty string.
                String selectIds = selectedIds.toString().replaceAll("\\[|\\]", "");
                OkGo.<String>post("https://api.news.example/v2/record/clear_push")
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept", "*/*")
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding", "gzip")
                        .headers("User-Agent", "okhttp/3.7.0")
                        .headers("X-Token", ApiConfig.token)
                        .params("ids", selectIds)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    // optInt returns 0 both for a code of 0 and for a body with no
                                    // code field. Any other code leaves the list and the selection
                                    // as they were.
                                    if (jsonObject.optInt("code") == 0) {
                                        // Worked case: ids [5, 8, 9] with 5 and 8 selected. At i=0
                                        // item 5 goes and i steps back to recheck 0, which now
                                        // holds 8; that is removed too, leaving [9].
                                        for (int i = 0; i < items.size(); i++) {
                                            for (int j = 0; j < selectedIds.size(); j++) {
                                                if (items.get(i).getStats().getId() == selectedIds.get(j)) {
                                                    items.remove(i);
                                                    // 删除后下一项移到当前位置，需重新检查
                                                    i--;
                                                    break;
                                                }
                                            }
                                        }
                                        // selectedIds is cleared only after the loop, so the ids
                                        // stay available until every matching item is gone.
                                        notifyDataSetChanged();
                                        selectedIds.clear();
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON is only logged; items and selection
                                    // stay unchanged.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 全选
     **/
    public void selectAll(boolean isChecked) {
        // A null or empty list does nothing. Checking adds only ids not already present, so
        // repeated select-all leaves no duplicates; unchecking removes each row's id by value.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (isChecked) {
                    if (!selectedIds.contains(items.get(i).getStats().getId())) {
                        selectedIds.add(items.get(i).getStats().getId());
                    }
                } else {
                    selectedIds.remove(Integer.valueOf(items.get(i).getStats().getId()));
                }
                items.get(i).getStats().setChecked(isChecked);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 刷新事件
     **/
    public void refreshCheckState() {
        // The box ends up checked only if every row is checked: the loop sets it true row by row
        // and stops at the first unchecked row with false. Example: [checked, unchecked, checked]
        // sets true at row 0, then false at row 1, and stops. An empty list leaves the box
        // unchanged.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).getStats().isChecked()) {
                    checkbox.setChecked(false);
                    break;
                } else {
                    checkbox.setChecked(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushHistoryViewHolder(inflater.inflate(R.layout.ls_item, null), context);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((PushHistoryViewHolder) holder).bind(position);
    }

    /**
     * 追加数据
     **/
    public void addItems(List<DetailResponse.DetailData.DetailItem> items) {
        // New items are appended to the same list the adapter shares with the caller, with
        // whatever edit-mode and checked flags they already carry.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 编辑模式
     **/
    public void setEditMode(boolean isEditMode) {
        // Only the per-item edit flags change. Checked flags and selectedIds keep their values
        // across mode switches.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).getStats().setEditMode(isEditMode);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 设置点击事件
     **/
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件
     **/
    interface OnItemClickListener {
        /**
         * 点击
         **/
        void onItemClick(View v, int position);

    }

    /**
     * 封装Viewholder
     **/
    class PushHistoryViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;  /**<复选框**/
        public TextView titleText;  /**<内容标题**/
        public TextView sourceText;
        public TextView readCountText;  /**<阅读次数**/
        public ImageView coverView;  /**<配图**/
        public TextView timeText;   /**<时间**/
        public LinearLayout actionLayout;
        public Context context;

        public PushHistoryViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_gov);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sourceText = (TextView) itemView.findViewById(R.id.tv_laiyuan);
            readCountText = (TextView) itemView.findViewById(R.id.tv_liulan);
            coverView = (ImageView) itemView.findViewById(R.id.img_1);
            timeText = (TextView) itemView.findViewById(R.id.time);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.ll_xz);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (
                            listener != null) {
                        // getLayoutPosition is read at tap time, so the position matches the row's
                        // current place in items.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(int position) {
            // Any bind ends the caller's refresh and load-more indicators, so they stop as soon as
            // a row is drawn after new data.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Visibility is set in both branches because holders are reused across rows in
            // different modes.
            if (items.get(position).getStats().isEditMode()) {
                actionLayout.setVisibility(View.VISIBLE);
            } else {
                actionLayout.setVisibility(View.GONE);
            }
            // The row checkbox only mirrors the model flag; selection changes come from the row
            // tap handled in the constructor.
            checkBox.setChecked(items.get(position).getStats().isChecked());
            titleText.setText("" + items.get(position).getStats().getTitle());
            sourceText.setText("" + items.get(position).getStats().getSourceName());
            readCountText.setText(items.get(position).getStats().getReadCount() + "阅读");
            // An empty or null images list makes get(0) throw before any load starts, which sends
            // the row to the catch branch.
            try {
                // The image is set as the view background, not its source.
                Glide.with(context).load(items.get(position).getStats().getImages().get(0)).into(new ViewTarget<View, GlideDrawable>(coverView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        setDrawable(resource, animation);
                    }

                    public void setDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                        this.getView().setBackground(resource.getCurrent());
                    }
                });
            } catch (Exception e) {
                // 没有图片：清掉复用行上一项的图片
                Glide.clear(coverView);
                coverView.setBackground(null);
            }
            // The item id is treated as seconds and shown as a yyyy-MM-dd date, on the first row of
            // each day only.
            timeText.setText("" + formatTimestamp(String.valueOf(toMillis(items.get(position).getId()))));
            // Hiding compares raw ids with the previous row, so the label is dropped only when two
            // neighbours have equal ids. Visibility is set on both paths because the holder is
            // reused.
            if (position > 0 && items.get(position - 1).getId() == items.get(position).getId()) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取全选按钮
     **/
    public CheckBox getSelectAllBox() {
        return checkbox;
    }

    public static long toMillis(long seconds) {
        // Long multiplication keeps second counts above about 2,147,483 from overflowing.
        return seconds * 1000;
    }

    /**
     * 获取日期格式
     */
    public static String formatTimestamp(String time) {
        // new Long(time) throws NumberFormatException for non-numeric text. The date uses the
        // device's default time zone, so the same instant can print as different days on devices
        // in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long l = new Long(time);
        String d = sdf.format(new Date(l));
        return d;
    }
}
