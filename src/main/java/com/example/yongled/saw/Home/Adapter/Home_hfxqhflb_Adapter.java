/*
 * Renders one comment's replies as a flat list, each row showing the replier's nickname, then a
 * full-width colon, then the reply text. Every row uses the hfxqhf_item layout through
 * ReplyViewHolder. The constructor installs a click listener that does nothing, so taps have no
 * effect unless setOnItemClickListener replaces it.
 */
package com.example.yongled.saw.Home.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.Home.model.CommentData;
import com.example.yongled.saw.R;

import java.util.List;

public class Home_hfxqhflb_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The comment's own reply list, held by reference rather than copied.
     */
    private List<CommentData.CommentList.Comment.Reply> replies;
    private final LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public Home_hfxqhflb_Adapter(Context context, List<CommentData.CommentList.Comment.Reply> replies) {
        this.context = context;
        this.replies = replies;
        this.inflater = LayoutInflater.from(context);

        setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(View view,int i){

            }
        });
    }

    @Override
    public int getItemViewType(int position) {//根据position返回ViewType,有几条回复，ViewType的值就是几
        // Every row gets the same value, and onCreateViewHolder ignores it, so all replies share
        // one layout.
        return replies.size();
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(inflater.inflate(R.layout.hfxqhf_item,null),context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReplyViewHolder) holder).bind(position);
    }

    //点击接口申明
    interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    //点击接口设置事件处理方法
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, contentView;
        public Context context;

        public ReplyViewHolder(View view, final Context context) {
            super(view);
            this.context = context;

            nameView = (TextView) view.findViewById(R.id.tv_name);
            contentView = (TextView) view.findViewById(R.id.tv_neirong);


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

        public void bind(int position) {
            // The nickname is concatenated directly, so a null nickname shows as the text null;
            // getUser must return non-null for this line to succeed.
            nameView.setText(replies.get(position).getUser().getNickname()+"："+"");
            contentView.setText(""+replies.get(position).getContent());

        }
    }
}
