// Stand-in for TastyToast under its shrunk name com.sdsmdg.tastytoast.a (not served by any registry).
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class a extends TastyToast {
    /** makeText */
    public static Toast a(Context context, String msg, int length, int type) {
        return makeText(context, msg, length, type);
    }
}
