// Stand-in for TastyToast (not served by any registry): shows the text as a plain android.widget.Toast.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain system toast, without the library's per-type icon and animation.
 */
public class TastyToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;

    /** Shows msg at once and returns the Toast; LENGTH_LONG is long, others short. The type only picks a look, so it is not used. */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
