/*
 * An ImageView subclass that adds no behaviour. Its two constructors pass straight to ImageView,
 * so it can be built in code or inflated from layout XML.
 */
package com.example.yongled.saw.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像/图标用的 ImageView。
 */
public class ImageViewPlus extends ImageView {

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
