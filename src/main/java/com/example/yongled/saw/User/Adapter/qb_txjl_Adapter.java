/*
 * Shows withdrawal records in a RecyclerView, one qb_tixian_item row for each ListItem.
 * onCreateViewHolder inflates a WithdrawHolder and onBindViewHolder hands it the position. bind
 * then reads that item from the shared items list and fills in the name, a status label picked
 * from getQuantity, a yyyy-MM-dd date, and a divider that shows only under the last row. Row
 * clicks go through the listener field, which the constructor sets to a no-op until
 * setOnItemClickListener replaces it.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.ListResponse;

import java.text.SimpleDateFormat;
import java.util.List;

public class qb_txjl_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<ListResponse.ListData.ListItem> items;
    private OnItemClickListener listener;

    public qb_txjl_Adapter(Context context, List<ListResponse.ListData.ListItem> items) {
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
        // Every position gets the same value, the list size, so all rows share one view type and
        // onCreateViewHolder never reads it.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        RecyclerView.ViewHolder holder;
        // Each new holder gets the adapter's context, which bind uses to resolve the status
        // colours.
        holder = new WithdrawHolder(inflater.inflate(R.layout.qb_tixian_item, null), context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WithdrawHolder) holder).bind(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Turns a seconds timestamp into milliseconds, so 1500000000 becomes 1500000000000; bind feeds
     * it the item's getPrice value.
     */
    public long toMillis(long seconds) {
        return seconds * 1000;
    }

    class WithdrawHolder extends RecyclerView.ViewHolder {

        public Context context;
        private TextView dividerView;
        private TextView titleView;
        private TextView amountView;
        private TextView timeView;

        public WithdrawHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            amountView = (TextView) itemView.findViewById(R.id.jiner);
            timeView = (TextView) itemView.findViewById(R.id.time);
            dividerView = (TextView) itemView.findViewById(R.id.dibu);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition gives the row's current place in the layout, which is
                        // the index bind used into items.
                        listener.onItemClick(v, getLayoutPosition());

                    }
                }
            });
        }

        public void bind(int position) {
            titleView.setText(items.get(position).getName() + "");
            // Status code 1 shows "审核中" in black and 5 shows "提现成功" in green. Every other value,
            // including 0 or any unknown code, falls through to "等待打款" in the primary colour.
            if (items.get(position).getQuantity() == 1){
                amountView.setText("审核中");
                amountView.setTextColor(context.getResources().getColor(R.color.black));
            }else if (items.get(position).getQuantity() == 5){
                amountView.setText("提现成功");
                amountView.setTextColor(context.getResources().getColor(R.color.green));
            }else {
                amountView.setText("等待打款");
                amountView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            // getPrice is read as seconds. It is scaled to milliseconds, turned into a String and
            // parsed back in formatDate, so 1500000000 prints the local date of 1500000000000 ms.
            timeView.setText(formatDate(String.valueOf(toMillis(items.get(position).getPrice()))) + "");
            // Only the last row, where position + 1 equals the size, shows the divider. The else
            // branch is needed because a recycled holder may still be VISIBLE from an earlier last
            // row.
            if (position + 1 == items.size()) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Parses s as a decimal count of milliseconds and formats it as yyyy-MM-dd in the default time
     * zone. A non-numeric or null s throws NumberFormatException.
     */
    public static String formatDate(String s) {
        Long time = new Long(s);
        String d = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        d = format.format(time);
        return d;
    }
        /**
         * Package-private, so only code in this package can supply a listener implementation.
         */
        interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
}
