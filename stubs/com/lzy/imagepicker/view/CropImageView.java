// Stand-in for ImagePicker's CropImageView (not served by any registry): only its crop-frame style enum.
package com.lzy.imagepicker.view;

public class CropImageView {
    /**
     * Only RECTANGLE here; the library's CropImageView is a view, and its Style also has CIRCLE.
     */
    public enum Style {
        RECTANGLE
    }
}
