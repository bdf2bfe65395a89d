/*
 * Adapts a list of strings for an AdapterView such as a ListView: each row is inflated from
 * item_ss_channel once, its icon and label views are cached in a holder stored as the view's tag,
 * and every bind shows the same fixed drawable beside the string at that position.
 */
package com.example.yongled.saw.Home.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public ChannelAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id shifts when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder viewHolder;
        View view;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only for newly inflated rows.
        if (null == convertView) {
            view = View.inflate(context, R.layout.item_ss_channel, null);
            viewHolder = new ChannelViewHolder(view);
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ChannelViewHolder) view.getTag();

        }

        Glide.with(context).load(R.drawable.huoyan).into(viewHolder.icon);
        viewHolder.label.setText("" + items.get(position));

        return view;
    }

    class ChannelViewHolder {
        public ImageView icon;
        public TextView label;

        ChannelViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.tupian);
            label = (TextView) view.findViewById(R.id.wenzi);
        }
    }

}
