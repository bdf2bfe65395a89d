// Stand-in for Banner's image loader base type (not served by any registry): puts one image into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Lacks the library's createImageView hook.
 */
public abstract class ImageLoader {
    /** Shows the image named by path (an entry of the list given to Banner.setImages) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
