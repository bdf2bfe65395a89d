/*
 * Lists arrival notices in a RecyclerView with the tz_xjdz_item layout, one ArrivalNoticeHolder
 * for each FavoriteItem. bind reads each item from the shared items list by position and shows a
 * relative day label and a title. formatRelativeDate maps a millisecond timestamp to today,
 * yesterday, the day before, or a yyyy-MM-dd date. Row clicks go to the listener field, a no-op
 * until setOnItemClickListener replaces it.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.FavoriteResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class tz_xjdz_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<FavoriteResponse.FavoriteData.FavoriteItem> items;
    private OnItemClickListener listener;

    public tz_xjdz_Adapter(Context context, List<FavoriteResponse.FavoriteData.FavoriteItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the list size for every position, so a single view type covers all rows.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        holder = new ArrivalNoticeHolder(inflater.inflate(R.layout.tz_xjdz_item, null), context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ArrivalNoticeHolder) holder).bind(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Multiplies seconds by 1000, so 1700000000 becomes 1700000000000; bind uses it on getId.
     */
    public long toMillis(long seconds) {
        return seconds * 1000;
    }
    /**
     * Local midnight is now minus the elapsed hours, minutes and seconds, and yesterday and the
     * day before are each a further 86400000 ms back. At 09:00:00 the cut-offs fall at 9, 33 and
     * 57 hours before now.
     */
    public static String formatRelativeDate(long timestamp) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        long todayStartTime = now - (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        // Stamps at or after today's start, including future ones, read as today.
        if (timestamp >= todayStartTime) {
            return "今天";
        }

        long yesterdayStartTime = todayStartTime - 86400000;
        if (timestamp >= yesterdayStartTime) {
            return "昨天";
        }

        long dayBeforeYesterdayStartTime = yesterdayStartTime - 86400000;
        if (timestamp >= dayBeforeYesterdayStartTime) {
            return "前天";
        }

        // Anything before the day before yesterday shows as a date in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timestamp));
    }
    class ArrivalNoticeHolder extends RecyclerView.ViewHolder {

        public Context context;
        private TextView timeView;
        private TextView titleView;

        public ArrivalNoticeHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            timeView = (TextView) itemView.findViewById(R.id.time);
            titleView = (TextView) itemView.findViewById(R.id.biaoti);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getLayoutPosition());

                    }
                }
            });
        }

        public void bind(int position) {
            // getId is treated as a seconds timestamp for the day label.
            timeView.setText(formatRelativeDate(toMillis(items.get(position).getId())) + "");
            // Appending "" makes a null title show as "null".
            titleView.setText(items.get(position).getTitle() + "");
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
