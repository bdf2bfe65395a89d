/*
 * Shows message items in a RecyclerView. Each row gets a relative date from the item's time in
 * seconds, its title, intro and name, and an avatar loaded with Glide. Row clicks reach whatever
 * OnItemClickListener is set, with the row's layout position. The constructor installs one that
 * does nothing, so clicks have no effect until setOnItemClickListener replaces it.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.MessageResponse;
import com.example.yongled.saw.View.ImageViewPlus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class huifu_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * 上下文
     **/
    private Context context;
    /**
     * 项集合
     **/
    private List<MessageResponse.MessageData.MessageItem> items;
    private OnItemClickListener listener;

    public huifu_Adapter(Context context, List<MessageResponse.MessageData.MessageItem> items) {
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
        // Every position returns the same value, the list size, so all rows share one view type
        // and onCreateViewHolder does not read it.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(inflater.inflate(R.layout.huifu_item, null), context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ReplyViewHolder) holder).bind(position);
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
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        private ImageViewPlus avatarView;
        private TextView timeText;
        private TextView titleText;
        private TextView introText;
        private TextView nameText;
        public Context context;

        public ReplyViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            timeText = (TextView) itemView.findViewById(R.id.time);
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            introText = (TextView) itemView.findViewById(R.id.jianjie);
            avatarView = (ImageViewPlus) itemView.findViewById(R.id.icon_avator);
            nameText = (TextView) itemView.findViewById(R.id.nema);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (
                            listener != null) {
                        // getLayoutPosition is read at click time, so the index matches the row's
                        // current place even after the holder is reused.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(int position) {
            // The item time is in seconds and is scaled to milliseconds before formatDate buckets
            // it by day.
            timeText.setText("" + formatDate(secondsToMillis(items.get(position).getTime())));
            // Concatenating with an empty string makes a null field show as the text null instead
            // of throwing.
            titleText.setText("" + items.get(position).getTitle());
            introText.setText("" + items.get(position).getIntro());
            nameText.setText(" " + items.get(position).getName() + "");
            Glide.with(context).load(items.get(position).getAvatarUrl()).asBitmap().into(avatarView);
        }
    }

    public static String formatDate(long timestamp) {
        long yesterdayTimeMillis;
        SimpleDateFormat sdf;
        String str;
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // Start of today in local time, found by subtracting the seconds elapsed since midnight
        // from now. The current second's milliseconds remain, so it lands 0 to 999 ms after
        // midnight. The int product peaks at 86,399,000 and stays in range.
        long todayTimeMillis = currentTimeMillis - (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        yesterdayTimeMillis = todayTimeMillis - 86400000;
        // Example at 14:30:05: a timestamp at 09:00 today gives 今天, 20:00 yesterday gives 昨天, any
        // time on the day before that gives 前天, and anything older is printed as yyyy-MM-dd.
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
        // Multiplies in long arithmetic, so a seconds value such as 1,500,000,000 becomes
        // 1,500,000,000,000 without int overflow.
        return seconds * 1000;
    }

}
