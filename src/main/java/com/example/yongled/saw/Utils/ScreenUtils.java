/*
 * Reads the platform's status_bar_height dimension in pixels, falling back to 0 when the id is not
 * found. The popup offset is half of that height.
 */
package com.example.yongled.saw.Utils;

import android.content.Context;

/**
 * 屏幕尺寸相关。
 */
public class ScreenUtils {

    //状态栏高度（像素），取不到时为 0
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    //居中弹窗的纵向偏移：半个状态栏高，使弹窗居中于状态栏以下的区域
    public static int getPopupOffset(Context context) {
        // This is integer division, so a 75-pixel status bar gives an offset of 37.
        return getStatusBarHeight(context) / 2;
    }
}
