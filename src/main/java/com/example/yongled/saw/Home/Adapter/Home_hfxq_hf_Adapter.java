/*
 * Shows a list of comments, each with an avatar, a nickname, a relative time, a like count, the
 * text and a nested list of its replies drawn by Home_hfxqhflb_Adapter. Every row uses one layout.
 * Binding fills the views, shows the footer only under the last comment, picks the like icon from
 * the liked flag, and wires two taps. Tapping the like area opens LoginActivity when
 * ApiConfig.token is empty; otherwise it posts a like or unlike request, and when the reply code
 * is 0 it updates the local count and flag and then redraws the row. Tapping the avatar stores the
 * target comment in ApiConfig and sends message 100 to huifuye_Activity's replyHandler. Creation
 * times come in seconds and pass through toMillis, formatTimestamp and formatTimeAgo.
 */
package com.example.yongled.saw.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.Home.Activity.huifuye_Activity;
import com.example.yongled.saw.Home.model.CommentData;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.example.yongled.saw.View.ImageViewPlus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_hfxq_hf_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CommentData.CommentList.Comment> comments;
    private final LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Adapter of the reply list in the most recently bound row. Each bind overwrites it, so it
     * does not belong to any one row.
     */
    private Home_hfxqhflb_Adapter mAdapter;

    /**
     * Also overwritten on each bind, for the same reason as mAdapter.
     */
    private LinearLayoutManager layoutManager;

    public Home_hfxq_hf_Adapter(Context context, List<CommentData.CommentList.Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);

        // A listener that does nothing is installed, so row taps have no effect unless
        // setOnItemClickListener replaces it.
        setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(View view,int i){

            }
        });
    }

    @Override
    public int getItemViewType(int position) {//根据position返回ViewType,有几条评论，ViewType的值就是几
        // Every row gets the same value, the list length, and onCreateViewHolder ignores it, so
        // all rows share one layout.
        return comments.size();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflater.inflate(R.layout.hfxq_hf_item,null),context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder) holder).bind(position);
    }

    //点击接口申明
    interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    //点击接口设置事件处理方法
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageViewPlus avatar;
        private TextView nameView, timeView, likeCount, contentView, footerView;
        private LinearLayout likeButton;
        private RecyclerView replyList;
        private ImageView likeIcon;
        public Context context;

        public CommentViewHolder(View view, final Context context) {
            super(view);
            this.context = context;

            likeIcon = view.findViewById(R.id.zantu);
            avatar = view.findViewById(R.id.yxt1);
            nameView = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
            likeButton = view.findViewById(R.id.dianzan);
            likeCount = view.findViewById(R.id.zanzi);
            contentView = view.findViewById(R.id.tv_neirong);
            footerView = view.findViewById(R.id.dibu);
            replyList = view.findViewById(R.id.rv_hflb);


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

        public void bind(final int position) {
            Glide.with(context).load(comments.get(position).getUser().getAvatar()).asBitmap().into(avatar);
            nameView.setText(""+comments.get(position).getUser().getNickname());
            // createTime is in seconds. toMillis multiplies it by 1000, formatTimestamp renders it
            // as date text, and formatTimeAgo parses that text back and compares it with now. For
            // example, a comment 90 minutes old shows 1 hour.
            timeView.setText(""+formatTimeAgo(formatTimestamp(String.valueOf(toMillis(comments.get(position).getCreateTime())))));
            likeCount.setText(""+comments.get(position).getLikeCount());
            contentView.setText(""+comments.get(position).getContent());
            if (comments.size() == position+1){
                // Show the footer only under the last item
                footerView.setVisibility(View.VISIBLE);

            }
            else{
                // Holders are recycled, so GONE must be set here as well; otherwise a holder that
                // once drew the last row would keep showing the footer.
                footerView.setVisibility(View.GONE);
            }

            // The icon follows the local liked flag, which the like handler flips before
            // notifyItemChanged rebinds this row.
            if(comments.get(position).isLiked()){
                Glide.with(context).load(R.drawable.un_praise2).into(new ViewTarget<ImageView, GlideDrawable>(likeIcon) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        applyDrawable(resource,glideAnimation);
                    }
                    private void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                        this.view.setBackground(resource.getCurrent());
                    }});
            }else{
                Glide.with(context).load(R.drawable.un_praise).into(new ViewTarget<ImageView, GlideDrawable>(likeIcon) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        applyDrawable(resource,glideAnimation);
                    }
                    private void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation){
                        this.view.setBackground(resource.getCurrent());
                    }});
            }


            // The handler uses the position captured at bind time, so it acts on the comment that
            // was at that index when the row was bound.
            likeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An empty token is treated as not logged in, so the tap opens the login
                    // screen and sends no request.
                    if(ApiConfig.token.equals("")){
                        Intent intent = new Intent(CommentViewHolder.this.context,LoginActivity.class);
                        CommentViewHolder.this.context.startActivity(intent);

                    }else {
                        // Liked comments send mode 0 and unliked ones send mode 1; the success
                        // branch below removes or adds one like to match.
                        int mode ;
                        if(comments.get(position).isLiked()){
                            mode = 0;
                        }else {
                            mode = 1;
                        }

                        // The form body carries the comment id, a parent_id of 0 and the mode. App
                        // version, device id and token travel as headers.
                        OkGo.<String>post("https://api.newsapp.example/comment/like")
                                .tag(this)
                                .headers("Content-Type", "application/x-www-form-urlencoded")
                                .headers("X-App-Version", DeviceUtils.getAppVersion((CommentViewHolder.this.context)))
                                .headers("X-Device", DeviceUtils.getDeviceId(CommentViewHolder.this.context))
                                .headers("X-Token", ApiConfig.token)
                                .params("comment_id", comments.get(position).getId())
                                .params("parent_id", "0")
                                .params("mode", mode)
                                .execute(new StringCallback() {
                                     @Override
                                     public void onSuccess(Response<String> response) {

                                         try {
                                             //字符串转化为json对象
                                             JSONObject  jsonObject = new JSONObject(response.body());
                                             // Only code 0 changes the local state; for example,
                                             // liking a comment that has 5 likes sets the count to
                                             // 6 and liked to true. optInt yields 0 when code is
                                             // missing, so a body without it takes this branch
                                             // too.
                                             if (jsonObject.optInt("code") == 0){
                                                 if (mode == 1){
                                                     comments.get(position).setLikeCount(comments.get(position).getLikeCount()+1);
                                                     comments.get(position).setLiked(true);
                                                 }else{
                                                     comments.get(position).setLikeCount(comments.get(position).getLikeCount()-1);
                                                     comments.get(position).setLiked(false);
                                                 }
                                             }
                                             // The row is redrawn whatever the code was. A body
                                             // that is not JSON throws before this line, so the
                                             // row is left as it was.
                                             notifyItemChanged(position);
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 });
                    }

                }
            });



            // A new layout manager and reply adapter are built on every bind, because a layout
            // manager can serve only one RecyclerView and the nested list must show this comment's
            // replies.
            layoutManager = new LinearLayoutManager(context);
            replyList.setLayoutManager(layoutManager);
            mAdapter = new Home_hfxqhflb_Adapter(context,comments.get(position).getReplies());
            replyList.setAdapter(mAdapter);

            //点击头像回复
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(ApiConfig.token.equals("")){
                        Intent intent = new Intent(CommentViewHolder.this.context,LoginActivity.class);
                        CommentViewHolder.this.context.startActivity(intent);

                    }else {
                        // The target nickname and id go into shared static fields before message
                        // 100 is queued on the static replyHandler, so both are already set when
                        // the message is handled.
                        ApiConfig.replyToNickname = comments.get(position).getUser().getNickname();
                        ApiConfig.replyToCommentId = comments.get(position).getId();
                        Message msg = huifuye_Activity.replyHandler.obtainMessage(100);
                        huifuye_Activity.replyHandler.sendMessage(msg);
                    }
                }
            });
        }
    }


    /**
     * Parses a decimal millisecond string and formats it in the device's default time zone; for
     * example, 0 gives 1970-01-01 00:00:00 when that zone is UTC. A non-numeric string throws
     * NumberFormatException.
     */
    public static String formatTimestamp(String timestamp) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestampLong = new Long(timestamp).longValue();//转换成long型
        Date date = new Date(timestampLong);
        String d = sdfDate.format(date);
        return d;
    }



    /**
     * Returns whole days when the gap is at least one day, otherwise whole hours when at least one
     * hour, otherwise whole minutes, each followed by a suffix. For example, a 26-hour gap gives 1
     * day and a 45-second gap gives 0 minutes. It returns null when either string fails to parse.
     */
    public  String formatTimeAgo(String date) {
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;

        //获得SimpleDateFormat
        SimpleDateFormat ssss = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
        //获取当前时间
        String currentTime = ssss.format(new Date(System.currentTimeMillis()));

        Date d1  = null;
        Date d2  = null;

        try {
            //使用ssss.parse()方法获取date数据
            d2 = ssss.parse(date);
            d1 = ssss.parse(currentTime);

            //两个时间间的差值毫秒数
            long diff=d1.getTime()-d2.getTime();
            // Each smaller unit is taken from what the larger units leave over. For example, a
            // diff of 5,400,000 ms gives 0 days, 1 hour and 30 minutes.
            day=diff/(24*60*60*1000);                        //一天有86400000 毫秒
            hour=(diff%(24*60*60*1000)/(60*60*1000));        //一小时有3600000 毫秒
            min=(diff%(24*60*60*1000)%(60*60*1000)/ (60*1000));
            sec=(diff%(24*60*60*1000)%(60*60*1000)%(60*1000)/1000);


            if (day >= 1){
                return day+"天"+"前";
            }else{
                if (hour>=1){
                    return  hour+"小时"+"前";
                }else{
                    return min+"分钟"+"前";
                }
            }
        }catch (ParseException e){
            e.printStackTrace();
            return null;
        }
    }

    //秒转换为毫秒
    public long toMillis(long time){
        // For example, 1500000000 seconds becomes 1500000000000 ms; the multiplication is done in
        // long arithmetic, so values of that size do not overflow.
        return time * 1000;
    }
}
