/*
 * Shows task rows from the assignment list and opens a screen for two task types. The constructor
 * stores the list and installs a listener that sends type 200 rows to yaoqingma_Activity and type
 * 2 rows to qiandao_Activity. Each ItemViewHolder forwards clicks on its row to that listener with
 * its layout position. bind fills a row from the item at that position, deriving the status label
 * and progress text from the finished and total counts, then adjusting visibility and text by
 * type.
 */
package com.example.yongled.saw.Assignment.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.Assignment.Activity.yaoqingma_Activity;
import com.example.yongled.saw.Assignment.model.AssignmentResponse;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.qiandao_Activity;
import com.example.yongled.saw.View.ImageViewPlus;

import java.util.List;

public class Assignment_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Stored by reference in the constructor, so rows reflect the caller's list and positions
     * index straight into it.
     */
    private List<AssignmentResponse.Data.AssignmentItem>items;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public Assignment_Adapter(Context context, List<AssignmentResponse.Data.AssignmentItem>items) {
        this.context = context;
        this.items = items;
        inflater=LayoutInflater.from(context);
      // The adapter registers its own click routing here; a later setOnItemClickListener call
      // replaces it, since holders read the field at click time.
      setOnItemClickListener(new OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
              // Type 200 opens yaoqingma_Activity and type 2 opens qiandao_Activity; rows of any
              // other type are clickable but start nothing.
              if (items.get(position).getType()==200){
                  Intent intent = new Intent(context, yaoqingma_Activity.class);
                  context.startActivity(intent);
              }else if (items.get(position).getType()==2){
                  Intent intent = new Intent(context, qiandao_Activity.class);
                  context.startActivity(intent);
              }
          }
      });
    }
    @Override
    public int getItemViewType(int position) {
        return items.size();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       ItemViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.assignment_item, null), context);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.bind(position);

    }
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }




    /**
     * Inner rather than static, so it reads the adapter's items and onItemClickListener directly.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public ImageViewPlus icon;
        public TextView title;
        public TextView description;
        public TextView status;  //未完成 已完成
        public TextView count;   //0/1  3/3
        public TextView remark;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            icon =  itemView.findViewById(R.id.icon_avator);
            title =  itemView.findViewById(R.id.biaoti);
            description=itemView.findViewById(R.id.jianjie);
            status=itemView.findViewById(R.id.tv_wancheng);
            count=itemView.findViewById(R.id.cishu);
            remark=itemView.findViewById(R.id.beizhu);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        // getLayoutPosition gives the row's position at click time rather than the
                        // one it was bound with.
                        onItemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });

        }

        /**
         * Every view state is set on each call because holders are reused; any value left unset
         * would carry over from a previously bound row.
         */
        public void bind(final int position) {
            Glide.with(context)
                    .load(items.get(position).getIconUrl())
                    .asBitmap()
                    .into(icon);
            // Appending "" turns a null title or description into the text "null" instead of
            // passing null to setText.
            title.setText(items.get(position).getTitle()+"");
            description.setText(items.get(position).getDescription()+"");
            // Equal counts mark the task done: finished 3 of total 3 shows the completed label on
            // tv_back_1, while 1 of 3 shows the unfinished label on tv_back_ with count text
            // "1/3".
            if (items.get(position).getTotalCount()==items.get(position).getFinishedCount()){
                status.setText("已完成");
                status.setBackgroundResource(R.drawable.tv_back_1);
            }else{
                status.setText("未完成");
                status.setBackgroundResource(R.drawable.tv_back_);
            }
            count.setText(items.get(position).getFinishedCount()+"/"+items.get(position).getTotalCount());
            // Type 200 hides both status and count; every other type makes them visible again,
            // undoing a hide left over from an earlier bind.
            if (items.get(position).getType()==200) {
                status.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
            }else{
                status.setVisibility(View.VISIBLE);
                count.setVisibility(View.VISIBLE);
            }
            // Runs after the visibility step, so for type 204 the status stays visible with its
            // own label and background while the count is hidden whatever the counts are.
            if (items.get(position).getType()==204) {
                status.setText("不封顶");
                status.setBackgroundResource(R.drawable.tv_back_);
                count.setVisibility(View.GONE);
            }
            // Cleared first so only types 200 and 2 show a remark; otherwise recycled rows of
            // other types would keep the previous text.
            remark.setText("");
            if (items.get(position).getType()==200){
                remark.setText(items.get(position).getRemark()+"");
            }
            if (items.get(position).getType()==2){
                remark.setText(items.get(position).getRemark()+"");
            }

        }
    }
}
