/*
 * Lists invited friends in a RecyclerView with the wdhy_item layout, one InviteHolder for each
 * FriendEntry. bind loads the friend's avatar with Glide and shows the nickname, an invite label
 * with the total gold contributed, and an HTML block of reward figures rendered through
 * Html.fromHtml. Each entry is reached through getInfo and getStats, so both must be non-null for
 * every bound item. Clicks go to the listener field, a no-op until setOnItemClickListener replaces
 * it.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.FriendsResponse;
import com.example.yongled.saw.View.ImageViewPlus;

import java.util.List;

public class yqhy_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FriendsResponse.FriendsData.FriendEntry> items;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public yqhy_Adapter(Context context, List<FriendsResponse.FriendsData.FriendEntry> items) {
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
        // The list size is returned as the type for every position, so all rows share one type.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        holder = new InviteHolder(inflater.inflate(R.layout.wdhy_item, null), context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InviteHolder) holder).bind(position);
    }

    /**
     * Replaces the constructor's no-op listener; the holders read the field at click time, so the
     * change applies to rows already shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class InviteHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageViewPlus avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;

        public InviteHolder(View item, Context context) {
            super(item);
            this.context = context;

            avatarView = (ImageViewPlus) item.findViewById(R.id.yxt1);
            nameView = (TextView) item.findViewById(R.id.tv_name);
            timeView = (TextView) item.findViewById(R.id.tv_time);
            contentView = (TextView) item.findViewById(R.id.tv_neirong);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition passes the row's current index into items.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }

        public void bind(int position) {
            // Glide loads the avatar reference from getInfo as a bitmap into the ImageViewPlus.
            Glide.with(context)
                    .load(items.get(position).getInfo().getAvatar())
                    .asBitmap()
                    .into(avatarView);
            nameView.setText(items.get(position).getInfo().getNickname()+ "");
            // Joins the label, "邀请，累计贡献", the total gold and "金币", so a total of 120 ends the line
            // with "累计贡献120金币".
            timeView.setText(items.get(position).getLabel() + "邀请，累计贡献" +items.get(position).getStats().getTotalGold()+ "金币");

            // Rewarded is shown as is, while remaining and week gold are in hundredths and divided
            // by 100.0, so a remaining value of 250 shows as 2.5 and 57 as 0.57.
            String text = "邀请奖励：已奖励<font color='#FF0000'>" + items.get(position).getStats().getRewarded() + "</font>元，还剩下<font color='#FF0000'>" + items.get(position).getStats().getRemaining()/100.0 + "</font>元"
                    + "\n" + "一周贡献：<font color='#FF0000'>" + items.get(position).getStats().getWeekGold()/100.0 + "</font>个金币 （需提升）";
            // Html.fromHtml turns the font tags into coloured spans, so only the three figures
            // appear red.
            contentView.setText(Html.fromHtml(text));
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
