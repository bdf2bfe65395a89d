/*
 * Binds a list of search-result news items into a RecyclerView and picks one of three row layouts
 * by how many images each item has. Tapping a row opens Home_wy_Activity with that item's fields.
 * The item list is stored by reference, so appendItems grows the caller's list and then redraws
 * every row. Each view holder reads the adapter's items by position and loads images with Glide as
 * view backgrounds. It then ends the SmartRefreshLayout's refresh and load-more indicators, so
 * binding any row is what stops both spinners.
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
import com.example.yongled.saw.Home.bean.SearchResponse.Data.NewsItem;
import com.example.yongled.saw.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class sousuo_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is assigned directly, so changes made through appendItems are visible to
     * whoever passed it in.
     */
    private List<NewsItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * Every bind calls into this layout, so it must be non-null before any row is bound.
     */
    private SmartRefreshLayout refreshLayout;

    public sousuo_Adapter(Context context, List<NewsItem> items, SmartRefreshLayout refreshLayout) {

        this.context = context;
        this.items = items;
        this.refreshLayout=refreshLayout;
        inflater = LayoutInflater.from(context);
        //RecyclerView条目点击事件接口回调
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击每条要跳转的页面
                Intent intent=new Intent(context, Home_wy_Activity.class);
                // The position comes from getLayoutPosition at click time, so it indexes items as
                // currently laid out, not as they were when the row was bound.
                intent.putExtra("biaoti",items.get(position).getTitle());
                intent.putExtra("url",items.get(position).getUrl());
                intent.putExtra("information_id",items.get(position).getInformationId());
                context.startActivity(intent);
            }


        });

    }

    @Override
    public int getItemViewType(int position) {
        // The image count is the view type. For example, 0 images gives the text-only row, 1 or 2
        // images give the single-image row, and 5 images give the three-image row.
        return items.get(position).getImages().size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            RecyclerView.ViewHolder holder = new Type0ViewHolder(inflater.inflate(R.layout.type0_item, null), context);
            return holder;
        } else if (viewType == 1) {
            RecyclerView.ViewHolder holder = new Type1ViewHolder(inflater.inflate(R.layout.type1_item, null), context);
            return holder;
        } else if (viewType == 2) {
            // Two images reuse the single-image layout, and that holder's bind loads only the
            // first image.
            RecyclerView.ViewHolder holder = new Type1ViewHolder(inflater.inflate(R.layout.type1_item, null), context);
            return holder;

        } else if (viewType >= 3) {
            // Any count of three or more shares this layout, and only the first three images are
            // loaded.
            RecyclerView.ViewHolder holder = new Type3ViewHolder(inflater.inflate(R.layout.type3_item, null), context);
            return holder;
        }


        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each cast must match the holder built for the same type in onCreateViewHolder; type 2
        // again goes to Type1ViewHolder, mirroring that method.
        if (getItemViewType(position) == 0) {
            ((Type0ViewHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {

            ((Type1ViewHolder) holder).bind(position);
        } else if (getItemViewType(position) == 2) {

            ((Type1ViewHolder) holder).bind(position);
        } else if (getItemViewType(position) >= 3) {
            ((Type3ViewHolder) holder).bind(position);

        }

    }


    /**
     * Text-only row used when an item has no images.
     */
    class Type0ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView titleText;
        public TextView sourceText;
        public TextView viewsText;

        public Type0ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sourceText = (TextView) itemView.findViewById(R.id.tv_laiyuan);
            viewsText = (TextView) itemView.findViewById(R.id.tv_liulan);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reading the position at click time, rather than capturing it in bind,
                        // lets a recycled holder report the row it shows now.
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }

        public void bind(int position) {

            // Appending "" turns each value into a String before setText, so a null getter result
            // shows as the text "null".
            titleText.setText(items.get(position).getTitle() + "");
            sourceText.setText(items.get(position).getSource() + "");
            viewsText.setText(items.get(position).getReadCount() + "");

            // Runs on every bind, not once per load, so finishRefresh() and finishLoadMore() are called each time a row is
            // bound.
            finishRefreshAndLoadMore();

        }
    }

    /**
     * Single-image row, used for items with one or two images.
     */
    class Type1ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView titleText;
        public TextView sourceText;
        public TextView viewsText;
        public ImageView image1;

        public Type1ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sourceText = (TextView) itemView.findViewById(R.id.tv_laiyuan);
            viewsText = (TextView) itemView.findViewById(R.id.tv_liulan);
            image1 = (ImageView) itemView.findViewById(R.id.img_1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }

        public void bind(int position) {

            titleText.setText(items.get(position).getTitle() + "");
            sourceText.setText(items.get(position).getSource() + "");
            // Unlike the text-only row, the read count here carries the 阅读 suffix.
            viewsText.setText(items.get(position).getReadCount() + "阅读");

            // The drawable is set as the ImageView's background through a custom ViewTarget rather
            // than as its image, so it stretches to the view bounds and scaleType does not affect
            // it.
            Glide.with(context)
                    .load(items.get(position).getImages().get(0))
                    .into(new ViewTarget<ImageView, GlideDrawable>(image1) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // view is the ImageView handed to the ViewTarget constructor, here
                            // image1.
                            view.setBackground(glideDrawable.getCurrent());
                        }

                    });


            finishRefreshAndLoadMore();

        }
    }

    /**
     * Three-image row, used when an item has three or more images.
     */
    class Type3ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView titleText;
        public TextView sourceText;
        public TextView viewsText;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public Type3ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sourceText = (TextView) itemView.findViewById(R.id.tv_laiyuan);
            viewsText = (TextView) itemView.findViewById(R.id.tv_liulan);
            image1 = (ImageView) itemView.findViewById(R.id.img_1);
            image2 = (ImageView) itemView.findViewById(R.id.img_2);
            image3 = (ImageView) itemView.findViewById(R.id.img_3);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }

        public void bind(int position) {

            titleText.setText(items.get(position).getTitle() + "");
            sourceText.setText(items.get(position).getSource() + "");
            viewsText.setText(items.get(position).getReadCount() + "阅读");

            // Indexes 0, 1 and 2 all exist, because this holder is only bound when the item's
            // image count is at least 3.
            Glide.with(context)
                    .load(items.get(position).getImages().get(0))
                    .into(new ViewTarget<ImageView, GlideDrawable>(image1) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setBackground(glideDrawable.getCurrent());
                        }

                    });

            Glide.with(context)
                    .load(items.get(position).getImages().get(1))
                    .into(new ViewTarget<ImageView, GlideDrawable>(image2) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setBackground(glideDrawable.getCurrent());
                        }

                    });

            Glide.with(context)
                    .load(items.get(position).getImages().get(2))
                    .into(new ViewTarget<ImageView, GlideDrawable>(image3) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setBackground(glideDrawable.getCurrent());
                        }

                    });
            // The three loads above run asynchronously, so the indicators can stop before the
            // images appear.
            finishRefreshAndLoadMore();

        }
    }


    /**
     * 追加数据更新
     */
    public void appendItems(List<NewsItem> list) {
        // Adds to the shared list and rebinds every visible row. With an empty list nothing is
        // added, but visible rows are still rebound, which again ends both indicators.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新和加载结束
     */
    private void finishRefreshAndLoadMore() {
        // Ends both indicators together, whichever of refresh or load-more is active.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    /**
     * RecyclerView条目点击事件接口
     */
    interface OnItemClickListener {
        /**
         * position is the layout position of the tapped row at the moment of the click.
         */
        public void onItemClick(View view, int position);
    }

    /**
     * Replaces the listener set in the constructor; passing null turns row clicks off, because
     * each holder checks for null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
