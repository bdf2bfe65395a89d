// Stand-in for OkGo's StringCallback under its shrunk name com.lzy.a.c.c (not served by any registry).
package com.lzy.a.c;

import com.lzy.a.j.e;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public abstract class c extends StringCallback {
    /** onSuccess */
    public abstract void a(e<String> response);

    @Override
    public void onSuccess(Response<String> response) {
        a(new e<>(response));
    }
}
