/*
 * Feeds a list of home articles to a RecyclerView and picks the row layout from how many images
 * each article carries: no image, one or two, or three or more. getItemViewType returns the image
 * count, onCreateViewHolder maps that count to a holder class, and onBindViewHolder repeats the
 * same mapping to cast the holder and fill it. Every bind also stops the pull-to-refresh and
 * load-more animations of the shared SmartRefreshLayout. Row clicks go through one listener, set
 * in the constructor, that opens Home_wy_Activity with the article's title, url and information
 * id. addItems appends to the same list the adapter reads and then redraws every row.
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
import com.example.yongled.saw.Home.model.HomeData;
import com.example.yongled.saw.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class HomeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private HomeData homeData;
    /**
     * The article list the adapter reads from. It is the caller's list held by reference, and
     * addItems appends to it in place, so changes made outside also appear at the next redraw.
     */
    private List<HomeData.HomeSection.HomeArticle> items;
    /**
     * Kept only so each bind can stop the refresh and load-more indicators; finishRefreshing calls
     * it without a null check, so it must be set.
     */
    private SmartRefreshLayout refreshLayout;
    private final LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public HomeRecycleAdapter(Context context, HomeData homeData, List<HomeData.HomeSection.HomeArticle> items, SmartRefreshLayout refreshLayout) {
        this.context = context;
        this.homeData = homeData;
        this.items = items;
        this.refreshLayout= refreshLayout;
        this.inflater = LayoutInflater.from(context);

        // Installs the default row click handler. The position reported by the clicked holder
        // indexes items at click time to fill the three extras, so the extras match whatever the
        // list holds when the user taps.
        setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(View view,int i){
                Intent intent = new Intent(context, Home_wy_Activity.class);
                intent.putExtra("biaoti",items.get(i).getTitle());
                intent.putExtra("url",items.get(i).getUrl());
                intent.putExtra("information_id",items.get(i).getInformationId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {//根据position返回ViewType,
        // The view type is the article's image count; for example, an article with 2 images gets
        // type 2. The image list must be non-null for this call to succeed.
        return items.get(position).getImages().size();//viewType中存放图片数量
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the one-image layout, so a two-image article shows only its first
        // image. Counts of 3 or more use the three-image layout.
        if (viewType == 0) {
            return new Type0ViewHolder(inflater.inflate(R.layout.type0_item,null),context);
        }
        if (viewType == 1) {
            return new Type1ViewHolder(inflater.inflate(R.layout.type1_item,null),context);
        }
        if (viewType == 2) {
            return new Type1ViewHolder(inflater.inflate(R.layout.type1_item,null),context);
        }
        if (viewType >= 3) {
            return new Type3ViewHolder(inflater.inflate(R.layout.type3_item,null),context);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This must mirror the mapping in onCreateViewHolder. If the two disagree, the cast below
        // meets the wrong holder class and throws ClassCastException.
        if (getItemViewType(position) == 0) {
            ((Type0ViewHolder) holder).bindData(position);
        }
        else if (getItemViewType(position) == 1) {
            ((Type1ViewHolder) holder).bindData(position);
        }
        else if (getItemViewType(position) == 2) {
            ((Type1ViewHolder) holder).bindData(position);
        }
        else if (getItemViewType(position) >= 3) {
            ((Type3ViewHolder) holder).bindData(position);
        }
    }


    /**
     * Ends both the refresh and the load-more animations. Every bindData calls it, so the
     * indicators stop as soon as any row is bound after new data arrives.
     */
    private void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Appends a page of articles to the shared list and redraws through notifyDataSetChanged. The
     * rows that are rebound then call finishRefreshing, which stops the loading indicators.
     */
    public void addItems(List<HomeData.HomeSection.HomeArticle> article) {
        items.addAll(article);
        notifyDataSetChanged();
    }

    //点击接口申明
    interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    //点击接口设置事件处理方法
    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces the single listener that every holder reads at click time, so a later call also
        // changes the behaviour of rows already on screen.
        this.itemClickListener=listener;
    }

    //纯文字
   class Type0ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,source,views;
        public Context context;
        //ViewHolder控制元件  type0_item
        public Type0ViewHolder(View view, final Context context) {
            super(view);
            this.context = context;
            title = view.findViewById(R.id.tv_title);
            source = view.findViewById(R.id.tv_laiyuan);
            views = view.findViewById(R.id.tv_liulan);

            //若是itemClickListener不为空，监听返回view，和点击位置
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //通过getLayoutPosition()获取点击position
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bindData(int position) {
            // Concatenating with an empty string turns numbers and nulls into text instead of
            // failing, so a null title shows the word null.
            title.setText("" + items.get(position).getTitle());
            source.setText("" + items.get(position).getSource());
            views.setText("" + items.get(position).getReadCount());

            finishRefreshing();
        }
    }

    //单张图
    class Type1ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,source,views;
        public ImageView image1;
        public Context context;
        //ViewHolder控制元件  type1_item
        public Type1ViewHolder(View view, final Context context) {
            super(view);
            this.context = context;
            title = view.findViewById(R.id.tv_title);
            source = view.findViewById(R.id.tv_laiyuan);
            views = view.findViewById(R.id.tv_liulan);
            image1 = view.findViewById(R.id.img_1);

            //若是itemClickListener不为空，监听返回view，和点击位置
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //通过getLayoutPosition()获取点击position
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        public void bindData(int position) {
            title.setText("" + items.get(position).getTitle());
            source.setText("" + items.get(position).getSource());
            // Unlike the text-only layout, the read count here is followed by a suffix.
            views.setText("" + items.get(position).getReadCount() + "阅读");

            // The loaded image is set as the ImageView's background through a custom ViewTarget,
            // not as its content. Index 0 exists because this holder is only used for image counts
            // 1 and 2.
            Glide.with(context).load(items.get(position).getImages().get(0)).into(new ViewTarget<ImageView, GlideDrawable>(image1) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    applyDrawable(resource,glideAnimation);
                }
                private void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                    this.view.setBackground(resource.getCurrent());
                }});
            finishRefreshing();
        }
    }

    /**
     * Holder for articles with three or more images. Only indexes 0 to 2 are loaded, and a view
     * type of 3 or more guarantees those entries exist.
     */
    class Type3ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,source,views;
        public ImageView image1,image2,image3;
        public Context context;
        //ViewHolder控制元件  type3_item
        public Type3ViewHolder(View view,final Context context) {
            super(view);
            this.context = context;
            title = view.findViewById(R.id.tv_title);
            source = view.findViewById(R.id.tv_laiyuan);
            views = view.findViewById(R.id.tv_liulan);
            image1 = view.findViewById(R.id.img_1);
            image2 = view.findViewById(R.id.img_2);
            image3 = view.findViewById(R.id.img_3);

            //若是itemClickListener不为空，监听返回view，和点击位置
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //通过getLayoutPosition()获取点击position
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }


        public void bindData(int position) {
            title.setText("" + items.get(position).getTitle());
            source.setText("" + items.get(position).getSource());
            views.setText("" + items.get(position).getReadCount() + "阅读");
            // Each slot gets its own ViewTarget tied to its own ImageView, so the three requests
            // run independently and each fills only its own view's background.
            Glide.with(context).load(items.get(position).getImages().get(0)).into(new ViewTarget<ImageView, GlideDrawable>(image1) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    applyDrawable(resource,glideAnimation);
                }
                private void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                    this.view.setBackground(resource.getCurrent());
                }});

            Glide.with(context).load(items.get(position).getImages().get(1)).into(new ViewTarget<ImageView, GlideDrawable>(image2) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    applyDrawable(resource,glideAnimation);
                }
                private void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                    this.view.setBackground(resource.getCurrent());
                }});

            Glide.with(context).load(items.get(position).getImages().get(2)).into(new ViewTarget<ImageView, GlideDrawable>(image3) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    applyDrawable(resource,glideAnimation);
                }
                private void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                    this.view.setBackground(resource.getCurrent());
                }});
            // Runs right after the image requests are started, not after they finish, because
            // Glide loads the images asynchronously.
            finishRefreshing();
        }


    }

}
