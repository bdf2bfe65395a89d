// Stand-in for OkGo's HttpParams under its shrunk name com.lzy.a.j.c (not served by any registry).
package com.lzy.a.j;

import com.lzy.okgo.model.HttpParams;

public class c extends HttpParams {
}
