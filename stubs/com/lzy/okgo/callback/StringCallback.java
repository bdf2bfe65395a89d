// Stand-in for OkGo's StringCallback (not served by any registry): receives a reply body as a String on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    /** A 2xx reply; response.body() is the text. */
    public abstract void onSuccess(Response<String> response);

    /** No reply, or a reply that is not 2xx; response.getException() tells why. */
    public void onError(Response<String> response) {
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }
}
