/*
 * Lists picture sets in a RecyclerView. Each row shows a set's title, its image count and its
 * first image as the background, and tapping a row opens the detail screen with that set's id. The
 * constructor installs the click listener that opens the detail screen, and each holder passes its
 * row clicks, by layout position, to whatever listener is set at that moment. addItems appends to
 * the shared list and redraws all rows, and binding any row ends the refresh and load-more states
 * of the SmartRefreshLayout passed in.
 */
package com.example.yongled.saw.Atlas.Adapter;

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
import com.example.yongled.saw.Atlas.Activity.pictuer_XQ_Activity;
import com.example.yongled.saw.Atlas.Model.Response.DataBean.ItemsBean;
import com.example.yongled.saw.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class Atlas_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so addItems also grows the list the caller passed in.
     */
    private List<ItemsBean> items;
    /**
     * Set in the constructor to open the detail screen; setOnItemClickListener replaces it, and
     * holders read this field on each click.
     */
    private OnItemClickListener itemClickListener;
    private SmartRefreshLayout refreshLayout;

    public Atlas_Adapter(final Context context, List<ItemsBean> items, SmartRefreshLayout refreshLayout) {
        this.context = context;
        this.items = items;
        this.refreshLayout = refreshLayout;
        this.inflater = LayoutInflater.from(context);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, pictuer_XQ_Activity.class);
                // Reads the adapter's current list when the click happens, so the id matches the
                // row at that position after any appends.
                intent.putExtra("information_id", Atlas_Adapter.this.items.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    // the view type is the number of images in the item
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getImages().size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses the same layout. The separate types only keep
        // recycled rows within groups that have the same image count. The null parent means the
        // row root's layout parameters are not applied against the RecyclerView.
        return new AtlasViewHolder(inflater.inflate(R.layout.atlas_item, null), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AtlasViewHolder) holder).bind(position);
    }


    public void addItems(List<ItemsBean> items) {
        // notifyDataSetChanged rebinds every row, including rows that did not change.
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    class AtlasViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        private ImageView imageView;
        private TextView titleView, countView;

        public AtlasViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            titleView = (TextView) itemView.findViewById(R.id.title);
            countView = (TextView) itemView.findViewById(R.id.shuliang);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // getLayoutPosition gives the row's position as currently laid out, which
                        // is the index onItemClick uses into items.
                        itemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }

        public void bind(int position) {
            titleView.setText("" + items.get(position).getTitle());
            countView.setText("" + items.get(position).getImages().size());

            // A set with no images throws at get(0); the catch logs it and leaves the image view's
            // background as it was.
            try {
                // the first image is shown as the item's background
                Glide.with(context).load(items.get(position).getImages().get(0)).into(new ViewTarget<ImageView, GlideDrawable>(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                        this.setDrawable(resource, anim);
                    }

                    public void setDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> anim) {
                        this.view.setBackground(glideDrawable.getCurrent());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs on every bind, so the first row bound after a refresh or load-more finishes
            // that state on the refresh layout.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
