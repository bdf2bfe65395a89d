/*
 * Builds the rows of a sign-in reward list for a BaseAdapter-backed view. Each row i pairs the
 * streak length rewardDays[i] with the coin amount at index i of the summary's reward list. It is
 * drawn as reached or not by comparing that length with the summary's continuous days. Row views
 * are recycled, with their child views cached in a holder kept in the view's tag.
 */
package com.example.yongled.saw.User.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.model.SummaryResponse;

/**
 * 封装签到的适配器
 **/
public class SignInAdapter extends BaseAdapter {
    /**
     * 上下文
     **/
    private Context
            context;
    /**
     * 天数
     **/
    int[] rewardDays = {1, 2, 4, 7, 10};
    /**
     * Number of rows. getView reads rewardDays[i] and the reward coin list at index i, so this
     * must not be larger than either list (rewardDays has 5 entries).
     */
    private int dayCount;
    /**
     * 签到信息
     **/
    private SummaryResponse
            signInData;

    /**
     * The summary is kept by reference and read again on every getView, so rows reflect whatever
     * it holds when they are redrawn.
     */
    public SignInAdapter(Context context, int day, SummaryResponse signInData) {
        this.context = context;
        this.dayCount = day;
        this.signInData = signInData;
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public Object getItem(int i) {
        return dayCount;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        SignInViewHolder holder;
        // Only a fresh view is inflated and given a holder. A recycled view already carries its
        // holder in the tag, so findViewById runs once per inflated view.
        if (
                v == null) {
            v = View.inflate(context, R.layout.item_channel, null);
            holder = new SignInViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (SignInViewHolder) v.getTag();
        }
        holder.nameText.setText("连续" + rewardDays[i] + "天");
        // The same coin amount fills two fields: the bare number here, and the amount with the
        // coin suffix on the next line.
        holder.numberText.setText("" + String.valueOf(signInData.getData().getRewardCoins().get(i)));
        holder.amountText.setText(String.valueOf(signInData.getData().getRewardCoins().get(i)) + "金币");
        // A row is reached once the continuous days come to its rewardDays. With 3 continuous days,
        // rows 0 and 1 get the signed icon and highlight colour and later rows get the unsigned look.
        if (signInData.getData().getSignInfo().getContinuousDays() >= rewardDays[i]) {
            Glide.with(context)
                    .load(R.drawable.icon_signed_coin)
                    .asBitmap().into(holder.coinIcon);
            holder.numberText.setTextColor(context.getResources().getColor(R.color.k3_num_tv2));
        } else {
            Glide.with(context).load(R.drawable.icon_un_sign_coin).asBitmap().into(holder.coinIcon);
            holder.numberText.setTextColor(context.getResources().getColor(R.color.gray1));
        }
        return v;
    }

    class SignInViewHolder {

        public ImageView coinIcon;
        public TextView numberText;
        public TextView nameText; /**<签到名称**/
        public TextView amountText;

        SignInViewHolder(View v) {
            coinIcon = (ImageView) v.findViewById(R.id.imgtu);
            numberText = (TextView) v.findViewById(R.id.number);
            nameText = (TextView) v.findViewById(R.id.name);
            amountText = (TextView) v.findViewById(R.id.jinbi);
        }
    }
}
