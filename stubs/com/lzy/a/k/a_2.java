// Stand-in for OkGo's GetRequest under its shrunk name com.lzy.a.k.a_2 (not served by any registry).
package com.lzy.a.k;

import com.lzy.okgo.request.GetRequest;

public class a_2 extends GetRequest {
    public a_2(String url) {
        super(url);
    }
}
