// Stand-in for ImagePicker's settings under its shrunk name com.lzy.imagepicker.b_2 (not served by any registry).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * The settings of ImageGridActivity. This stand-in picks one file as it is: it neither crops nor takes photos, so
 * the crop, camera and size settings are kept but not used.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private ImageLoader imageLoader;
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    private int selectLimit = 1;
    private CropImageView.c style = CropImageView.c.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    /** getInstance */
    public static b_2 a() {
        return INSTANCE;
    }

    /** The loader the grid draws its thumbnails with; null until set. */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** setImageLoader */
    public void a(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** setShowCamera */
    public void b(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** setCrop */
    public void a(boolean crop) {
        this.crop = crop;
    }

    /** setSaveRectangle */
    public void c(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    /** setSelectLimit */
    public void a(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** setStyle */
    public void a(CropImageView.c style) {
        this.style = style;
    }

    /** setFocusWidth */
    public void d(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    /** setFocusHeight */
    public void e(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    /** setOutPutX */
    public void b(int outPutX) {
        this.outPutX = outPutX;
    }

    /** setOutPutY */
    public void c(int outPutY) {
        this.outPutY = outPutY;
    }
}
