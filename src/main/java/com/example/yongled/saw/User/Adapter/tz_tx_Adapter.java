/*
 * Lists notices in a RecyclerView using the jinbi_item layout, one WithdrawalNoticeHolder for each
 * Friend entry. bind looks up each entry in the shared items list by position and fills in a
 * relative day label, a name and a second line taken from getAvatar. formatRelativeDate turns a
 * millisecond timestamp into today, yesterday, the day before, or a plain date. Clicks go to the
 * listener field, a no-op until setOnItemClickListener replaces it.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.FriendResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class tz_tx_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<FriendResponse.FriendData.Friend> items;
    private OnItemClickListener listener;

    public tz_tx_Adapter(Context context, List<FriendResponse.FriendData.Friend> items) {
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
        // Every position reports the list size as its type, so all rows share one type and
        // onCreateViewHolder does not read it.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        holder = new WithdrawalNoticeHolder(inflater.inflate(R.layout.jinbi_item, null), context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WithdrawalNoticeHolder) holder).bind(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Converts seconds to milliseconds. bind applies it to getId, so that value is read as a
     * seconds timestamp.
     */
    public long toMillis(long seconds) {
        return seconds * 1000;
    }
    /**
     * Finds the start of today by subtracting the elapsed hours, minutes and seconds from now,
     * then steps back in whole 86400000 ms days. At 14:30:15 it subtracts 52215 s. A stamp from
     * 20:00 two days earlier returns "前天", while one from three days earlier gets a yyyy-MM-dd
     * date.
     */
    public static String formatRelativeDate(long timestamp) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // The elapsed seconds stay under 86400, so the int product stays below 86,400,000 and
        // fits.
        long todayStartTime = now - (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        // Any stamp at or after today's start counts as today, and so does any future stamp.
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

        // Stamps older than the three bands get a plain date in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timestamp));
    }
    class WithdrawalNoticeHolder extends RecyclerView.ViewHolder {

        public Context context;
        private TextView timeView;
        private TextView titleView;
        private TextView descView;

        public WithdrawalNoticeHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            timeView = (TextView) itemView.findViewById(R.id.time);
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            descView = (TextView) itemView.findViewById(R.id.jianjie);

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
            // getId is scaled as seconds and labelled relative to the current local day.
            timeView.setText(formatRelativeDate(toMillis(items.get(position).getId()))+ "");
            titleView.setText(items.get(position).getName() + "");
            // The second line shows getAvatar's value as text, and a null value prints as "null".
            descView.setText(items.get(position).getAvatar() + "");
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
