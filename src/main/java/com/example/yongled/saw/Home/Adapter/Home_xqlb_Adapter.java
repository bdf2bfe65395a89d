/*
 * Shows news items in a RecyclerView, one card per item, and opens a detail screen on tap. The
 * constructor registers the adapter's own click listener. Each holder forwards taps on its root
 * view, with the holder's current layout position, to that listener. The listener puts the item's
 * title, url and id into an Intent for Home_wy_Activity. Binding fills the title, source and view
 * count, then loads the item's first image through Glide.
 */
package com.example.yongled.saw.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.yongled.saw.Home.Activity.Home_wy_Activity;
import com.example.yongled.saw.Home.model.RecommendListResponse;
import com.example.yongled.saw.R;

import java.util.List;

public class Home_xqlb_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<RecommendListResponse.NewsData.NewsItem> items;
    private Context context;

    public Home_xqlb_Adapter(Context context, List<RecommendListResponse.NewsData.NewsItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        // The listener reads the constructor's list and context, so it launches from whatever
        // context the adapter was created with; replacing it through setOnItemClickListener
        // removes this navigation.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, Home_wy_Activity.class);
                intent.putExtra("biaoti", items.get(position).getTitle());
                intent.putExtra("url", items.get(position).getUrl());
                intent.putExtra("information_id", items.get(position).getId());
                context.startActivity(intent);

            }
        });
    }

    /**
     * The view type is the item's image count, for example 3 for a three-image item;
     * onCreateViewHolder ignores it, so every type gets the same type1_item layout and the types
     * only separate recycling pools.
     */
    public int getItemViewType(int position) {
        int type = items.get(position).getImages().size();
        return type;
    }


    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = inflater.inflate(R.layout.type1_item, null);
        RecyclerView.ViewHolder holder = new NewsViewHolder(headerView, context);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewsViewHolder) holder).bind(position);
    }


    class NewsViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public ImageView imageView;
        public TextView titleView;
        public TextView sourceView;
        public TextView viewsView;

        public NewsViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            titleView = (TextView) view.findViewById(R.id.tv_title);
            sourceView = (TextView) view.findViewById(R.id.tv_laiyuan);
            viewsView = (TextView) view.findViewById(R.id.tv_liulan);
            imageView = (ImageView) view.findViewById(R.id.img_1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getLayoutPosition is read at tap time, so the index matches the row as
                        // currently laid out rather than when it was bound.
                        clickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(int position) {
            // Appending an empty string turns each value into text, so a null field shows as the
            // word null.
            titleView.setText(items.get(position).getTitle() + "");
            sourceView.setText(items.get(position).getSource() + "");
            viewsView.setText(items.get(position).getViews() + "阅读");

                // An item with no images makes get(0) throw; the catch only prints the exception,
                // and no image request is made for that row.
                try {
                    // The first image is set as the view's background rather than its content
                    Glide.with(context).load(items.get(position).getImages().get(0)).into(new ViewTarget<ImageView, GlideDrawable>(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setBackground(glideDrawable.getCurrent());
                        }

                    });

                }catch (Exception e){
                    e.printStackTrace();
                }



        }

    }

    /**
     * Holds the single listener that every holder's click handler calls; null means taps are
     * ignored.
     */
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
