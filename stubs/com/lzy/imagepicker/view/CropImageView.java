// Stand-in for ImagePicker's CropImageView (not served by any registry): only its crop-frame style enum, shrunk name c.
package com.lzy.imagepicker.view;

public class CropImageView {
    /** Style */
    public enum c {
        RECTANGLE
    }
}
