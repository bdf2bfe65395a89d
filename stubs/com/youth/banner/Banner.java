// Stand-in for Banner (not served by any registry): pages of images on a ViewPager, loaded through the given ImageLoader.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings take effect at start(), which shows the first page and tells the page-change listener
 * onPageSelected(0). Style BannerConfig.NUM_INDICATOR shows the page number as "n/total" at the bottom right; other styles show none.
 */
public class Banner extends FrameLayout {
    private static final long AUTO_PLAY_DELAY = 2000;
    private final ViewPager pager;
    private final TextView number;
    private List<?> images = new ArrayList<>();
    private ImageLoader loader;
    private Class<? extends ViewPager.PageTransformer> transformer;
    /**
     * Starts at 0, so no indicator shows until a style is set; the library starts with its circle
     * indicator, which this stub never draws.
     */
    private int style;
    private boolean autoPlay = true;
    private OnBannerListener clickListener;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Keeps turning pages while the banner is touched, unlike the library, which pauses auto-play
     * during a touch.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter().getCount();
            if (autoPlay && count > 1) {
                // The modulo sends the last page back to 0: with 3 pages, page 2 goes to 0 by
                // scrolling back over every page, while the library loops forward through added
                // edge pages.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        number = new TextView(context);
        number.setTextColor(Color.WHITE);
        number.setBackgroundColor(0x66000000);
        number.setPadding(16, 4, 16, 4);
        number.setVisibility(GONE);
        addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setBannerStyle(int style) {
        this.style = style;
        return this;
    }

    /** Turn to the next page every 2 s. */
    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.clickListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    /** Builds the pages from the images set so far. */
    public Banner start() {
        final List<?> shown = new ArrayList<>(images);
        if (transformer != null) {
            try {
                pager.setPageTransformer(true, transformer.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(page);
                if (loader != null) {
                    loader.displayImage(getContext(), shown.get(position), page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeCallbacks(next);
        if (!shown.isEmpty()) {
            selected(0);
            if (autoPlay) {
                postDelayed(next, AUTO_PLAY_DELAY);
            }
        }
        return this;
    }

    private void selected(int position) {
        number.setVisibility(style == BannerConfig.NUM_INDICATOR ? VISIBLE : GONE);
        number.setText((position + 1) + "/" + pager.getAdapter().getCount());
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }
}
