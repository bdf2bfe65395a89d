// Stand-in for OkGo's Response under its shrunk name com.lzy.a.j.e (not served by any registry).
package com.lzy.a.j;

import com.lzy.okgo.model.Response;

public class e<T> extends Response<T> {
    public e(Response<T> response) {
        super(response.body(), response.code(), response.getException());
    }

    /** body() */
    public T c() {
        return body();
    }
}
