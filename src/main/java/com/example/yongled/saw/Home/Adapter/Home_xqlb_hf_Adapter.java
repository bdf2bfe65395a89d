/*
 * Lists comments in a RecyclerView and lets the user like or unlike each one. Binding fills the
 * avatar, name, relative time, like count and text, picks the like icon from the comment's liked
 * flag, and shows a footer under the last row. Tapping the like area posts the toggle to the
 * server with device and token headers. On a success code, the comment's count and flag in the
 * shared list change in place and the row is rebound. Timestamps go from seconds to milliseconds,
 * then to a formatted date string, then to a relative label.
 */
package com.example.yongled.saw.Home.Adapter;

import android.content.Context;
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

public class Home_xqlb_hf_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private List<com.example.yongled.saw.Home.model.CommentListResponse.CommentData.Comment> items;
    private Context context;

    public Home_xqlb_hf_Adapter(Context context, List<com.example.yongled.saw.Home.model.CommentListResponse.CommentData.Comment> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        // The registered row listener does nothing, so taps on a comment row itself have no
        // effect; only the like area reacts.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    /**
     * Every position reports the list size as its type, so all rows share one type and one
     * recycling pool; the value changes only as the list grows or shrinks.
     */
    public int getItemViewType(int position) {
        int type = items.size();
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = inflater.inflate(R.layout.type_hf_item, null);
        RecyclerView.ViewHolder holder = new CommentViewHolder(headerView, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder) holder).bind(position);
    }


    class CommentViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        private ImageViewPlus avatar;
        private TextView nameView;
        private TextView timeView;
        private TextView likeCount;
        private TextView contentView;
        private TextView footerView;
        private LinearLayout likeLayout;
        private ImageView likeIcon;


        public CommentViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            likeIcon = (ImageView) view.findViewById(R.id.zantu);
            avatar = (ImageViewPlus) view.findViewById(R.id.yxt1);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            likeLayout = (LinearLayout) view.findViewById(R.id.dianzan);
            likeCount = (TextView) view.findViewById(R.id.zanzi);
            contentView = (TextView) view.findViewById(R.id.tv_neirong);
            footerView = (TextView) view.findViewById(R.id.dibu);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        /**
         * position is final because the like handler below captures it; that handler acts on the
         * index given at this bind, not on the holder's current position.
         */
        public void bind(final int position) {


            Glide.with(context).load(items.get(position).getUser().getAvatar()).asBitmap().into(avatar);
            nameView.setText(items.get(position).getUser().getName() + "");
            // create time comes in seconds
            String create_time = formatTimestamp(String.valueOf(secondsToMillis(items.get(position).getCreateTime())));
            // If timeAgo fails to parse it returns null, and the concatenation then shows the text
            // null.
            timeView.setText(timeAgo(create_time) + "");
            likeCount.setText(items.get(position).getLikes() + "");
            contentView.setText(items.get(position).getContent() + "");

            // footer is shown only under the last comment
            if(items.size()==position+1)
            {
                footerView.setVisibility(View.VISIBLE);
            }
            else
            {
                footerView.setVisibility(View.GONE);
            }


            // A liked comment gets un_praise2 and an unliked one gets un_praise. Both are set as
            // the view's background, not its image content, and the icon swaps when
            // notifyItemChanged rebinds the row.
            if (items.get(position).isLiked())
            {
                Glide.with(context).load(R.drawable.un_praise2).into(new ViewTarget<ImageView, GlideDrawable>(likeIcon) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        applyDrawable(resource, glideAnimation);
                    }

                    public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setBackground(glideDrawable.getCurrent());
                    }

                });

            }
            else
            {
                Glide.with(context).load(R.drawable.un_praise).into(new ViewTarget<ImageView, GlideDrawable>(likeIcon) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        applyDrawable(resource, glideAnimation);
                    }

                    public void applyDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setBackground(glideDrawable.getCurrent());
                    }

                });
            }

            // A new listener replaces the old one on every bind, so a recycled holder's like area
            // always targets the comment last bound to it.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mode 1 likes the comment, mode 0 takes the like back
                    final int mode = items.get(position).isLiked() ? 0 : 1;
                    // The request is tagged with this click listener so it can be cancelled by
                    // that tag; parent_id is always sent as 0 and the token comes from ApiConfig.
                    OkGo.<String>post("https://api.newsfeed.example/comment/like")
                            .tag(this)
                            .headers("Content-Type", "application/x-www-form-urlencoded")
                            .headers("X-App-Version", DeviceUtils.getAppVersion(context))
                            .headers("X-Device", DeviceUtils.getDeviceId(context))
                            .headers("X-Token", ApiConfig.token)
                            .params("comment_id", items.get(position).getId())
                            .params("parent_id", "0")
                            .params("mode", mode)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject object = new JSONObject(response.body());
                                        // optInt yields 0 when code is missing, so a body without
                                        // it is handled like a success; any other code leaves the
                                        // comment unchanged.
                                        int code = object.optInt("code");
                                        if (code == 0) {
                                            if (mode == 1) {
                                                items.get(position).setLikes(items.get(position).getLikes() + 1);
                                                items.get(position).setLiked(true);
                                            } else {
                                                items.get(position).setLikes(items.get(position).getLikes() - 1);
                                                items.get(position).setLiked(false);
                                            }
                                        }
                                        // The row is rebound even when the code is not 0, which
                                        // redraws it with its unchanged values; a body that is not
                                        // JSON skips this step and is only printed.
                                        notifyItemChanged(position);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });


        }
    }

    /**
     * parseLong throws NumberFormatException on non-numeric text; the format uses the default
     * locale and time zone.
     */
    public static String formatTimestamp(String timestampString) {
        Long timestamp = Long.parseLong(timestampString);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    // Turns a formatted date into a relative label (days, hours or minutes ago)
    public String timeAgo(String dateTime) {
        // Now is formatted and parsed with the same pattern as the input, so both sides are cut to
        // whole seconds before subtracting.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
        String time = myFormat.format(new Date(System.currentTimeMillis()));
        try {
            long dateMillis = myFormat.parse(dateTime).getTime();
            long nowMillis = myFormat.parse(time).getTime();
            long delta = nowMillis - dateMillis;

            final long TOTAL_DAY = 24 * 60 * 60 * 1000;
            final long TOTAL_HOUR = 60 * 60 * 1000;
            final long TOTAL_MINUTE = 60 * 1000;
            final long TOTAL_SECOND = 1000;

            // Example: a delta of 5,400,000 ms gives day 0 and hour 1, so the result is "1小时前";
            // 2,700,000 ms gives hour 0 and min 45, so "45分钟前". The hour and minute remainders
            // only matter when every larger unit is 0.
            long day = delta / TOTAL_DAY;
            long hour = (delta % TOTAL_DAY) / TOTAL_HOUR;
            long min = (delta % TOTAL_DAY % TOTAL_HOUR) / TOTAL_MINUTE;
            long sec = (delta % TOTAL_DAY % TOTAL_HOUR % TOTAL_MINUTE) / TOTAL_SECOND;
            if (day >= 1) {
                return day + "天前";
            } else if (hour >= 1) {
                return hour + "小时前";
            } else {
                return min + "分钟前";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when a ParseException was caught.
        return null;
    }

    /**
     * Multiplies in long arithmetic, so 1,700 seconds becomes 1,700,000 ms.
     */
    public long secondsToMillis(long seconds) {
        return seconds * 1000L;
    }

    /**
     * Set in the constructor to a listener that ignores taps; setOnItemClickListener can replace
     * it.
     */
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
