/*
 * Shows one picture set, chosen by the integer id in the launching intent, as a swipeable banner
 * of images with the selected image's title below it. onCreate binds the views and sends every
 * click to onClick. It then starts two independent asynchronous requests: one fills pictureUrls
 * and pictureTitles from the picture set and starts the banner, the other shows the comment count.
 * Page changes record currentPage, which the share button uses to pick the image to save. A
 * successful comment post reloads the count, and the favourite button switches favorMode after
 * each successful request, so the next click sends the other mode.
 */
package com.example.yongled.saw.Atlas.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.Atlas.Image.ImageSaver;
import com.example.yongled.saw.Atlas.Model.Wrapper;
import com.example.yongled.saw.Home.Activity.huifuye_Activity;
import com.example.yongled.saw.Home.model.CommentData;
import com.example.yongled.saw.R;
import com.example.yongled.saw.Utils.DeviceUtils;
import com.example.yongled.saw.Utils.banner.BannerImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class pictuer_XQ_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "information_id" intent extra in onCreate, with 0 when the extra is missing,
     * and sent with every request this screen makes.
     */
    private int informationId;
    private Wrapper atlasData;
    private CommentData commentData;
    /**
     * Filled in step with pictureTitles from the same tag, so index i of both lists describes the
     * same image.
     */
    private List<String> pictureUrls = new ArrayList<>();
    private List<String> pictureTitles = new ArrayList<>();
    private Banner bannerView;
    private TextView contentView;
    private ImageView backView;
    private Button commentButton, replyButton, favoriteButton, shareButton;
    private RelativeLayout overlayView, commentPanel;
    private EditText commentInput;
    private Button cancelButton, submitButton;
    private TextView commentCountView;
    /**
     * Index of the banner page last reported by onPageSelected; stays 0 until the banner reports a
     * page change.
     */
    private int currentPage = 0;
    private Bitmap cover = null;
    /**
     * Mode sent with the next favourite request: starts at 1 and flips between 1 and 0 only after
     * a response whose code is 0.
     */
    private int favorMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictuer__xq_);
        informationId = getIntent().getIntExtra("information_id", 0);
        commentCountView = (TextView) findViewById(R.id.shu);
        bannerView = (Banner) findViewById(R.id.banner);
        contentView = (TextView) findViewById(R.id.texts);
        commentButton = (Button) findViewById(R.id.fabiaodianji);
        replyButton = (Button) findViewById(R.id.huifu);
        favoriteButton = (Button) findViewById(R.id.shouchang);
        shareButton = (Button) findViewById(R.id.fenx);
        backView = (ImageView) findViewById(R.id.brek);
        overlayView = (RelativeLayout) findViewById(R.id.beijingdianji);
        commentInput = (EditText) findViewById(R.id.fabiaowenben);
        cancelButton = (Button) findViewById(R.id.quxiao);
        submitButton = (Button) findViewById(R.id.fabu);
        commentPanel = (RelativeLayout) findViewById(R.id.beijing);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        // The comment count loads alongside the picture set; the two callbacks write different
        // fields and views, so either may finish first.
        loadComments();

        // 获取图集详情
        OkGo.<String>get("https://content.example/information/get_picture_content?information_id=" + informationId)
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .headers("Accept", "*/*")
                .headers("X-Device", "DEVICE_ID_PLACEHOLDER")
                .headers("Accept-Encoding", "gzip")
                .headers("X-Token", ApiConfig.token)
                .headers("User-Agent", "okhttp/3.7.0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Cleared before parsing so that, if Gson throws, atlasData stays null
                        // instead of holding an earlier result.
                        atlasData = null;
                        Gson gson = new Gson();
                        try {
                            atlasData = gson.fromJson(response.body(), Wrapper.class);
                            // An empty tag list adds nothing, so both lists stay empty and the
                            // banner is never started.
                            if (atlasData != null && atlasData.getBody() != null && atlasData.getBody().getTags().size() != 0) {
                                for (int i = 0; i < atlasData.getBody().getTags().size(); i++) {
                                    pictureUrls.add(atlasData.getBody().getTags().get(i).getUrl());
                                    pictureTitles.add(atlasData.getBody().getTags().get(i).getName());
                                    // This call sits inside the loop, so the banner is set up and
                                    // started once per tag; with three tags it starts three times,
                                    // and the last start shows all three URLs. Auto-play is off,
                                    // so pages change only by swiping, and the numeric indicator
                                    // shows the position.
                                    bannerView.setImages(pictureUrls).setImageLoader(new BannerImageLoader()).setBannerAnimation(Transformer.Accordion).setBannerStyle(BannerConfig.NUM_INDICATOR).isAutoPlay(false).start();
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Taps on a banner image are accepted and do nothing.
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {

            }
        });
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Saves the page for the share button, then shows the title at the index the
                // banner reports, indented by two full-width spaces.
                currentPage = i;
                contentView.setText("　　" + pictureTitles.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by identity with a field set in onCreate, so only
        // the views registered there reach a branch.
        if (view == shareButton) {
            // Only once the atlas has loaded, with pictureUrls holding an entry at currentPage.
            if (currentPage < pictureUrls.size()) ImageSaver.save(this, pictureUrls.get(currentPage), true);
        } else if (view == replyButton) {
            // The reply screen gets the same id under the same extra key this activity reads.
            Intent intent = new Intent(this, huifuye_Activity.class);
            intent.putExtra("information_id", informationId);
            startActivity(intent);
        } else if (view == favoriteButton) {
            toggleFavorite();
        } else if (view == backView) {
            finish();
        } else if (view == cancelButton) {
            // Cancel only hides the panel; the typed text stays in commentInput for the next time
            // it opens.
            commentPanel.setVisibility(View.GONE);
        } else if (view == submitButton) {
            // Whitespace-only input counts as empty and shows a toast instead of posting.
            if (!commentInput.getText().toString().trim().equals("")) {
                // Posts the trimmed text with parent_id 0, the same parent filter loadComments
                // asks for, so the refreshed count can include the new comment.
                OkGo.<String>post("https://content.example/comment/post")
                        .tag(this)
                        .headers("Content-Type", "application/x-www-form-urlencoded")
                        .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                        .headers("X-Device", DeviceUtils.getDeviceId(this))
                        .headers("X-Token", ApiConfig.token)
                        .params("information_id", informationId)
                        .params("parent_id", "0")
                        .params("content", commentInput.getText().toString().trim())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    int code = jsonObject.optInt("code");
                                    // optInt returns 0 when "code" is missing, so a JSON object
                                    // without that key also counts as success. Any other code, or
                                    // a body that is not JSON, leaves the panel open with its
                                    // text.
                                    if (code == 0) {
                                        commentInput.setText("");
                                        commentPanel.setVisibility(View.GONE);
                                        loadComments();
                                        TastyToast.makeText(pictuer_XQ_Activity.this, "发表成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (view == overlayView) {
            // Tapping the overlay dismisses the panel the same way cancel does.
            commentPanel.setVisibility(View.GONE);
        } else if (view == commentButton) {
            // An empty token means no login, so the user goes to the login screen and the panel
            // stays hidden.
            if (ApiConfig.token.equals("")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                commentPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    // 收藏
    private void toggleFavorite() {
        // Sends the current favorMode. The button image and favorMode change only when the code is
        // 0, so after a failed request the next click sends the same mode again.
        OkGo.<String>post("https://content.example/information/favor")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .params("information_id", informationId)
                .params("mode", favorMode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                // Mode 1 succeeded: show the ga drawable and set mode 0 for the
                                // next click. The else branch shows shouchang again and sets mode
                                // 1.
                                if (favorMode == 1) {
                                    // A custom ViewTarget puts the loaded drawable on the Button's
                                    // background, because Glide's plain into() takes an ImageView.
                                    Glide.with(pictuer_XQ_Activity.this).load(R.drawable.ga).into(new ViewTarget<Button, GlideDrawable>(favoriteButton) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                                            this.setDrawable(resource, anim);
                                        }

                                        // Not an override: a helper called only from
                                        // onResourceReady above, which sets getCurrent() of the
                                        // loaded drawable as the background.
                                        public void setDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> anim) {
                                            this.view.setBackground(glideDrawable.getCurrent());
                                        }
                                    });
                                    favorMode = 0;
                                } else {
                                    Glide.with(pictuer_XQ_Activity.this).load(R.drawable.shouchang).into(new ViewTarget<Button, GlideDrawable>(favoriteButton) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            this.setDrawable(resource, glideAnimation);
                                        }

                                        public void setDrawable(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> anim) {
                                            this.view.setBackground(glideDrawable.getCurrent());
                                        }
                                    });
                                    favorMode = 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for top-level comments starting from comment id 0, without hot comments, and shows how
     * many came back. The number is the size of the returned list, not a total field from the
     * response.
     */
    private void loadComments() {
        OkGo.<String>get("https://content.example/comment/list?information_id=" + informationId + "&parent_id=0&from_comment_id=0&return_hot_comment=0")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("X-App-Version", DeviceUtils.getAppVersion(this))
                .headers("X-Device", DeviceUtils.getDeviceId(this))
                .headers("X-Token", ApiConfig.token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Cleared before parsing so that a JsonSyntaxException leaves it null, not
                        // holding the previous list.
                        commentData = null;
                        Gson gson = new Gson();
                        try {
                            commentData = gson.fromJson(response.body(), CommentData.class);
                            // A null body, null data or an empty list all show 0.
                            if (commentData != null && commentData.getData() != null && commentData.getData().getList().size() > 0) {
                                commentCountView.setText("" + commentData.getData().getList().size());
                            } else {
                                commentCountView.setText("0");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
