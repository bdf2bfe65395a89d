// Stand-in for ImagePicker's ImageItem (not served by any registry): one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Only path is kept here; the library's ImageItem also carries the name, size, width, height and
 * MIME type.
 */
public class ImageItem implements Serializable {
    public String path;
}
