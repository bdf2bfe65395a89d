/*
 * Shows coin history items in a RecyclerView, with a relative date, a title and a date text on
 * each row. Row clicks go to the current OnItemClickListener with the layout position. The
 * constructor sets a listener that does nothing until setOnItemClickListener swaps it. formatDate
 * and secondsToMillis work the same way as in huifu_Adapter.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.HistoryResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class jinbi_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * 上下文
     **/
    private Context context;
    /**
     * 项集合
     **/
    private List<HistoryResponse.HistoryData.HistoryItem> items;

    private OnItemClickListener listener;

    public jinbi_Adapter(Context context, List<HistoryResponse.HistoryData.HistoryItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one view type value, the list size, which onCreateViewHolder does
        // not read.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call inflates a fresh jinbi_item row and hands the adapter's context to its holder.
        return new CoinRecordViewHolder(inflater.inflate(R.layout.jinbi_item, null), context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((CoinRecordViewHolder) holder).bind(position);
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
    class CoinRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView titleText;
        private TextView introText;
        public Context context;

        public CoinRecordViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            timeText = (TextView) itemView.findViewById(R.id.time);
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            introText = (TextView) itemView.findViewById(R.id.jianjie);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (
                            listener != null) {
                        // The position comes from getLayoutPosition at click time, so it follows
                        // the row after reuse or moves.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(int position) {
            // The time label is built from the item's id, read as seconds. The intro field shows
            // the item's date text as given.
            timeText.setText("" + formatDate(secondsToMillis(items.get(position).getId())));
            titleText.setText("" + items.get(position).getTitle());
            introText.setText("" + items.get(position).getDate());
        }
    }

    public static String formatDate(long timestamp) {
        long yesterdayTimeMillis;
        SimpleDateFormat sdf;
        String str;
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // Local midnight, found by subtracting the seconds since midnight from now; the leftover
        // milliseconds of the current second remain. The int product peaks at 86,399,000 and does
        // not overflow.
        long todayTimeMillis = currentTimeMillis - (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        yesterdayTimeMillis = todayTimeMillis - 86400000;
        // With now at 10:00, a timestamp 8 hours ago gives 今天, 30 hours ago gives 昨天, 50 hours ago
        // gives 前天, and 70 hours ago gives a yyyy-MM-dd date.
        if (
                timestamp >= todayTimeMillis) {
            str = "今天";
        } else if (
                timestamp >= yesterdayTimeMillis) {
            str = "昨天";
        } else if (timestamp >= (yesterdayTimeMillis - 86400000)) {
            str = "前天";
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            str = sdf.format(new Date(timestamp));
        }
        return str;
    }

    /**
     * 秒转换成毫秒
     **/
    public long secondsToMillis(long seconds) {
        // Long multiplication, so second counts past the int millisecond range still convert.
        return seconds * 1000;
    }

}
