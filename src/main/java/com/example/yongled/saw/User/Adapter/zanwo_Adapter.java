/*
 * Shows a list of PraiseResponse.Data.Item records as RecyclerView rows with a date label, title,
 * intro and zanwo value. bind reads the item at the row position from the shared items list each
 * time a row is shown. Item times arrive in seconds, are scaled by toMillis, and formatTime turns
 * them into a day label or a date.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.PraiseResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class zanwo_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private  final LayoutInflater inflater;


    private OnItemClickListener itemClickListener;
    private List<PraiseResponse.Data.Item> items;
    public zanwo_Adapter(Context context, List<PraiseResponse.Data.Item> items) {
        this.context=context;
        this.items=items;
        inflater = LayoutInflater.from(context);
        // Installs a listener that does nothing, so row clicks are ignored until
        // setOnItemClickListener replaces it.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the list size as the type for every position; onCreateViewHolder ignores
        // viewType, so all rows use the same holder and layout.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.zanwo_item, null, false),context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        public Context context;
        private TextView timeText,titleText,introText,zanwoText;
        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            timeText=itemView.findViewById(R.id.time);
            titleText=itemView.findViewById(R.id.biaoti);
            introText=itemView.findViewById(R.id.jianjie);
            zanwoText=itemView.findViewById(R.id.zanwo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });


        }

        public void bind(int position){
            // The stored time is in seconds, so for example 1,700,000 s becomes 1,700,000,000 ms
            // before formatTime compares it with the start of today.
            timeText.setText(formatTime(toMillis(items.get(position).getTime()))+"");
            titleText.setText(items.get(position).getTitle()+"");
            introText.setText(items.get(position).getIntro()+"");
            zanwoText.setText(" "+items.get(position).getZanwo());
        }

    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public static String formatTime(long timeStamp) {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        // Subtracts the hours, minutes and seconds already elapsed today. At 15:30:20 that is
        // 55,820,000 ms, which lands on midnight plus the current second's millisecond fraction.
        long currentToday = currentTime - (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        if(timeStamp >= currentToday) {
            return "今天";
        }
        // Each earlier boundary steps back a flat 86,400,000 ms, so a timestamp at 23:00 on the
        // previous day falls between yesterday and currentToday and gets the second label.
        long yesterday = currentToday - 86400*1000;
        if(timeStamp >= yesterday) {
            return "昨天";
        }
        long beforeYesterday = yesterday - 86400*1000;
        if(timeStamp >= beforeYesterday) {
            return "前天";
        }
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return  format.format(new Date(timeStamp));
    }
    public long toMillis(long seconds) {
        return seconds * 1000;
    }
}
