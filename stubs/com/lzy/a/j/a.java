// Stand-in for OkGo's HttpHeaders under its shrunk name com.lzy.a.j.a (not served by any registry).
package com.lzy.a.j;

import com.lzy.okgo.model.HttpHeaders;

public class a extends HttpHeaders {
}
