/*
 * Shows a user's view records as a RecyclerView list. When not editing, tapping a row opens its
 * detail screen; in edit mode rows can be multi-selected and deleted. Row clicks, the select-all
 * box and setEditMode change each item detail's checked and edit-mode flags and the list of
 * selected information ids together, then notify rows so bind redraws them. The clear button posts
 * the selected ids to the clear_favorite endpoint, and when the reply code is zero it drops the
 * matching items locally. Every bind also ends any pending refresh or load-more on the shared
 * SmartRefreshLayout.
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
import com.example.yongled.saw.User.model.OrderResponse;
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

public class ls_wdsc_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private Context context; //获得上下文
    private List<OrderResponse.OrderData.OrderItem> items;
    private OnItemClickListener itemClickListener;
    /**
     * Information ids of the checked rows. The contains checks before each add keep it free of
     * duplicates, and it is sent as the ids parameter on clear.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private CheckBox checkAll;
    private Button clearButton;
    /**
     * Belongs to the hosting screen; every row bind calls finishRefresh and finishLoadMore on it,
     * so its spinner stops once data is drawn.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * The items list is held by reference, not copied, so addItems and the removals after a clear
     * also change the caller's list. Listeners are registered on checkAll and clearButton here, so
     * both must be non-null.
     */
    public ls_wdsc_Adapter(Context context, List<OrderResponse.OrderData.OrderItem> items, CheckBox checkAll, Button clearButton, SmartRefreshLayout refreshLayout) {
        this.context = context;
        this.items = items;
        this.checkAll = checkAll;
        this.clearButton = clearButton;
        this.refreshLayout = refreshLayout;
        inflater = LayoutInflater.from(context);
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In edit mode a click toggles the row's selection instead of navigating.
                if (items.get(position).getDetail().isEditMode()) {
                    // The id list and the detail's checked flag flip together so they stay in
                    // step. For example, clicking an unchecked row with id 12 adds 12 and sets
                    // checked to true; a second click removes 12 and sets it to false.
                    if (!selectedIds.contains(items.get(position).getDetail().getInformationId())) {
                        selectedIds.add(items.get(position).getDetail().getInformationId());
                    } else {
                        // Boxing with Integer.valueOf makes remove match by value; remove(int)
                        // would treat the id as an index.
                        selectedIds.remove(Integer.valueOf(items.get(position).getDetail().getInformationId()));
                    }
                    items.get(position).getDetail().setChecked(!items.get(position).getDetail().isChecked());
                    notifyItemChanged(position);
                    // Re-evaluated after every toggle so the header box is ticked only when every
                    // row is checked.
                    updateCheckAll();
                }else {
                    // Items of type "美图" open the picture detail screen with url and
                    // information_id. Every other type opens the web screen, which also gets the
                    // title under "biaoti".
                    if (items.get(position).getDetail().getType().equals("美图")){
                        Intent intent = new Intent(context, pictuer_XQ_Activity.class);
                        intent.putExtra("url",items.get(position).getDetail().getUrl());
                        intent.putExtra("information_id",items.get(position).getDetail().getInformationId());
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, Home_wy_Activity.class);
                        intent.putExtra("biaoti",(items.get(position).getDetail().getTitle()));
                        intent.putExtra("url",items.get(position).getDetail().getUrl());
                        intent.putExtra("information_id",items.get(position).getDetail().getInformationId());
                        context.startActivity(intent);
                    }

                }
            }
        });
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the box has already toggled itself, so its new state
                // decides whether all rows are selected or cleared.
                boolean flag = getCheckAll().isChecked();
                selectAll(flag);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List.toString gives "[3, 7, 12]"; stripping the brackets leaves "3, 7, 12",
                // which is posted as ids. With nothing selected this is an empty string.
                String selectIds = selectedIds.toString()
                        .replaceAll("\\[", "")
                        .replaceAll("\\]", "");

                OkGo.<String>post("https://api.newsreader.example/record/clear_favorite")
                        .tag(this)
                        .headers("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                        .headers("Accept","*/*")
                        .headers("X-Device", DeviceUtils.getDeviceId(context))
                        .headers("Accept-Encoding","gzip")
                        .headers("User-Agent","okhttp/3.7.0")
                        .headers("X-Token",ApiConfig.token)
                        .params("ids", selectIds)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    int status = jsonObject.optInt("code");
                                    // Only a code of 0 removes rows locally; any other code leaves
                                    // both the list and the selection unchanged.
                                    if (status == 0){
                                        for (int i = 0; i < items.size(); i++) {
                                            for (int j = 0; j < selectedIds.size(); j++) {
                                                // Each item is compared with every selected id. On a
                                                // match the item is removed and i steps back, so the
                                                // loop re-reads the same index. For items [5, 7, 9]
                                                // with selection [7], 7 is removed at i=1, i becomes
                                                // 0, and the loop then reaches 9 at its new index 1.
                                                if (items.get(i).getDetail().getInformationId() == selectedIds.get(j)) {
                                                    items.remove(i);
                                                    // the following item moved into this index, check it again
                                                    i--;
                                                    break;
                                                }
                                            }
                                        }
                                        // A full refresh is used because the removals shifted many
                                        // positions at once.
                                        notifyDataSetChanged();
                                        // Cleared only after the removal loop, which still reads
                                        // the ids.
                                        selectedIds.clear();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        });
    }

    /**
     * Sets every row's checked flag to flag. When flag is true it adds ids not yet selected; when
     * false it removes each row's id. Each row is notified so its checkbox redraws. A null or
     * empty list changes nothing.
     */
    public void selectAll(boolean flag) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (flag) {
                    if (!selectedIds.contains(items.get(i).getDetail().getInformationId())) {
                        selectedIds.add(items.get(i).getDetail().getInformationId());
                    }
                } else {
                    selectedIds.remove(Integer.valueOf(items.get(i).getDetail().getInformationId()));
                }
                items.get(i).getDetail().setChecked(flag);
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Ticks the header box for each checked row, unticks it at the first unchecked row and stops
     * there. With a null or empty list the box keeps its previous state.
     */
    public void updateCheckAll(){
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDetail().isChecked()) {
                    checkAll.setChecked(true);
                }else {
                    checkAll.setChecked(false);
                    break;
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
        // Each holder keeps its own context reference, which it uses for image loading.
        ItemViewHolder itemViewHolder = new ItemViewHolder(inflater.inflate(R.layout.ls_item, null), context);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    /**
     * Appends a further page to the shared list and redraws all rows. The parameter shadows the
     * field, so this.items is the target.
     */
    public void addItems(List<OrderResponse.OrderData.OrderItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Flags every item's detail so that on the next redraw bind shows or hides the selection strip
     * ll_xz.
     */
    public void setEditMode(boolean flag) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).getDetail().setEditMode(flag);
                notifyItemChanged(i);
            }
        }
    }

    ///时间戳转日期
    public static String formatDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // time must be a decimal number of milliseconds; non-numeric text throws
        // NumberFormatException. The date is formatted in the device's default time zone.
        Long timestamp = new Long(time);
        String date = simpleDateFormat.format(new Date(timestamp));
        return date;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, sourceView, readCountView, timeView;
        public ImageView imageView;
        public CheckBox checkBox;
        public LinearLayout layout;
        public Context context;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_gov);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            sourceView = (TextView) itemView.findViewById(R.id.tv_laiyuan);
            readCountView = (TextView) itemView.findViewById(R.id.tv_liulan);
            imageView = (ImageView) itemView.findViewById(R.id.img_1);
            timeView = (TextView) itemView.findViewById(R.id.time);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_xz);
            // Reads getLayoutPosition at click time rather than a position captured at bind, since
            // rows are recycled and shift after removals.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(final int position) {
            // Runs on every bind, so the first row drawn after new data arrives stops both
            // animations.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Edit mode shows the row's selection strip; otherwise the strip is removed from the
            // layout.
            if (items.get(position).getDetail().isEditMode()) {
                layout.setVisibility(View.VISIBLE);
            }else {
                layout.setVisibility(View.GONE);
            }
            checkBox.setChecked(items.get(position).getDetail().isChecked());
            titleView.setText(items.get(position).getDetail().getTitle() + "");
            sourceView.setText(items.get(position).getDetail().getSource() + "");
            readCountView.setText(items.get(position).getDetail().getReadCount() + "阅读");
            //图片显示处理
            try {
                // get(0) throws when the image list is empty or null, and the catch below then
                // clears the old picture left on the recycled row.
                Glide.with(context).load(items.get(position).getDetail().getImages().get(0)).into(new ViewTarget<ImageView, GlideDrawable>(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The loaded drawable is applied as the view's background rather than its
                        // image content, which is why the fallback also resets the background.
                        this.view.setBackground(resource.getCurrent());
                    }
                });
            } catch (Exception e) {
                // 没有图片：清掉复用行上一项的图片
                Glide.clear(imageView);
                imageView.setBackground(null);
            }
            //时间显示处理：同一天的记录只在第一条上显示日期
            String date = formatDate(String.valueOf(toMillis(items.get(position).getId())));
            // The date text comes from getId read as seconds: toMillis turns 1500000000 into
            // 1500000000000 ms, which formatDate renders as yyyy-MM-dd.
            timeView.setText("" + date);
            // The date is hidden when the previous item has the same getId, so a run of equal ids
            // shows it only on its first row. Position 0 always shows it.
            if (position > 0 && items.get(position - 1).getId() == items.get(position).getId()) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * The default implementation is installed by the constructor; setOnItemClickListener can
     * replace it.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Read by the header box's listener to learn its state after the user's tap.
     */
    public CheckBox getCheckAll() {
        return checkAll;
    }

    //毫秒和秒转换
    public static long toMillis(long seconds) {
        // Converts seconds to milliseconds in long arithmetic, so large second counts fit.
        return seconds * 1000;
    }
}
