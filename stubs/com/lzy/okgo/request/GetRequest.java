// Stand-in for OkGo's GetRequest (not served by any registry): a GET with the URL's query plus the params.
package com.lzy.okgo.request;

public class GetRequest extends Request {
    public GetRequest(String url) {
        super(url);
    }
}
