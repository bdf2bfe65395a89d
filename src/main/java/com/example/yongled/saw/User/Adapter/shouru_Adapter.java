/*
 * Lists income records in a RecyclerView with the shouru_item layout, one IncomeHolder for each
 * IncomeItem. Holders are created without regard to view type, and bind pulls the title,
 * description, amount and time from the shared items list by position. Amounts are shown in yuan
 * with a leading plus, times as a full date and time, and a divider appears under the last row
 * only. Clicks reach the listener field, a no-op until setOnItemClickListener swaps it.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.IncomeBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class shouru_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<IncomeBean.IncomeData.IncomeItem> items;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public shouru_Adapter(Context context, List<IncomeBean.IncomeData.IncomeItem> items) {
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
        // Returns the list size for every position, so all rows share a single type that
        // onCreateViewHolder ignores.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        holder = new IncomeHolder(inflater.inflate(R.layout.shouru_item, null), context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IncomeHolder) holder).bind(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Scales a seconds value to milliseconds, so 1600000000 becomes 1600000000000, before bind
     * passes it to formatDateTime.
     */
    public long toMillis(long seconds) {
        return seconds * 1000;
    }
    /**
     * Parses s as a decimal millisecond count and formats it as yyyy-MM-dd HH:mm:ss with 24-hour
     * hours in the default time zone. A non-numeric s throws NumberFormatException.
     */
    public static String formatDateTime(String s) {
        Long time = new Long(s);
        String d = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        d = format.format(time);
        return d;
    }
    class IncomeHolder extends RecyclerView.ViewHolder {

        public Context context;
        private TextView titleView;
        private TextView descView;
        private TextView amountView;
        private TextView timeView;
        private TextView dividerView;

        public IncomeHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            descView = (TextView) itemView.findViewById(R.id.jianjie);
            amountView = (TextView) itemView.findViewById(R.id.jiner);
            timeView = (TextView) itemView.findViewById(R.id.time);
            dividerView = (TextView) itemView.findViewById(R.id.dibu);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the row's current layout position, the same index bind used into
                        // items.
                        listener.onItemClick(v, getLayoutPosition());

                    }
                }
            });
        }

        public void bind(int position) {
            // Appending "" makes setText receive a String, so a null title shows as the text
            // "null".
            titleView.setText(items.get(position).getTitle() + "");
            descView.setText(items.get(position).getDescription() + "");
            // Amount is in hundredths; dividing by 100.0 prints the exact yuan, so 35 shows as
            // "+0.35元" and 100 as "+1.0元".
            amountView.setText("+"+items.get(position).getAmount()/100.0 + "元");
            // getTime is read as seconds: it is scaled, turned into a string and parsed back, so
            // 1600000000 prints the local date and time of that second.
            timeView.setText(formatDateTime(String.valueOf(toMillis(items.get(position).getTime()))) + "");
            // Recycled holders may keep the divider state of an earlier last row, so both branches
            // set visibility on every bind.
            if (position + 1 == items.size()) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
