// Stand-in for ImagePicker's image loader interface (not served by any registry): draws a thumbnail of a file.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Only displayImage is declared here; the library's interface also has clearMemoryCache.
 */
public interface ImageLoader {
    /** Shows the image file at path in imageView, scaled to about width x height pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
