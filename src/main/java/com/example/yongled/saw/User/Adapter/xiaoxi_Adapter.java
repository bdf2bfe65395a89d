/*
 * Shows the message centre list in a RecyclerView. Each xiaoxi_item row has an icon loaded with
 * Glide, a title, the content or a placeholder, and a red dot for unread items. The default click
 * listener set in the constructor opens a screen chosen by the item's type code, so tapping a row
 * navigates with no caller setup. setOnItemClickListener replaces that routing entirely. Holders
 * read their item from the shared items list by position in bind.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.daozhang_Activity;
import com.example.yongled.saw.User.Activity.huifu_Activity;
import com.example.yongled.saw.User.Activity.huodong_Activity;
import com.example.yongled.saw.User.Activity.jiajin_2Activity;
import com.example.yongled.saw.User.Activity.jinbi_Activity;
import com.example.yongled.saw.User.Activity.tixian_Activity;
import com.example.yongled.saw.User.Activity.zanwo_Activity;
import com.example.yongled.saw.User.model.MessageResponse2;
import com.example.yongled.saw.View.ImageViewPlus;

import java.util.List;

public class xiaoxi_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MessageResponse2.MessageItem> items;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public xiaoxi_Adapter(Context context, List<MessageResponse2.MessageItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // The default listener reads items and context from the constructor parameters, which are
        // the same references stored in the fields, so changes made to the list in place are seen
        // here too.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Type codes 1 to 7 each map to one activity, and any other code does nothing.
                // getType is called again for each branch test.
                if (items.get(position).getType() == 1){
                    // context must be able to start activities. The Intent carries no extras, so
                    // the target screen receives no data about the item.
                    Intent intent=new Intent(context,zanwo_Activity.class);
                    context.startActivity(intent);
                }else if (items.get(position).getType() == 2){
                    Intent intent=new Intent(context,huifu_Activity.class);
                    context.startActivity(intent);
                }else if (items.get(position).getType() == 3){
                    Intent intent=new Intent(context,jiajin_2Activity.class);
                    context.startActivity(intent);
                }else if (items.get(position).getType() == 4){
                    Intent intent=new Intent(context,jinbi_Activity.class);
                    context.startActivity(intent);
                }else if (items.get(position).getType() == 5){
                    Intent intent=new Intent(context,daozhang_Activity.class);
                    context.startActivity(intent);
                }else if (items.get(position).getType() == 6){
                    Intent intent=new Intent(context,tixian_Activity.class);
                    context.startActivity(intent);
                }else if (items.get(position).getType() == 7){
                    Intent intent=new Intent(context,huodong_Activity.class);
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the list size as its type, so all rows use one type that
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
        holder = new MessageHolder(inflater.inflate(R.layout.xiaoxi_item, null), context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessageHolder) holder).bind(position);
    }

    /**
     * A caller's listener replaces the type-based routing, so after this call a row click does
     * only what that listener does.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class MessageHolder extends RecyclerView.ViewHolder {

        public Context context;
        private ImageViewPlus iconView;
        private TextView titleView;
        private TextView descView;
        private View redDotView;

        public MessageHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconView = (ImageViewPlus) itemView.findViewById(R.id.icon_avator);
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            descView = (TextView) itemView.findViewById(R.id.jianjie);
            redDotView = itemView.findViewById(R.id.viewdian);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The layout position is the index the default listener uses into items to
                        // read the type.
                        listener.onItemClick(v, getLayoutPosition());

                    }
                }
            });
        }

        public void bind(int position) {

            // Glide loads the icon reference as a bitmap into the ImageViewPlus, using this
            // holder's context.
            Glide.with(context)
                    .load(items.get(position).getIcon())
                    .asBitmap()
                    .into(iconView);
            titleView.setText(items.get(position).getTitle() + "");
            // An empty content string shows "暂无消息". getContent must not return null here, since
            // equals is called on its result.
            if (items.get(position).getContent().equals("")){
                descView.setText("暂无消息");
            }else {
                descView.setText(items.get(position).getContent()+ "");
            }
            // Read status 0 shows the red dot and any other value hides it. Setting both states
            // keeps recycled rows correct.
            if (items.get(position).getReadStatus() == 0){
                redDotView.setVisibility(View.VISIBLE);
            }else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
