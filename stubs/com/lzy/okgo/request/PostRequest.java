// Stand-in for OkGo's PostRequest (not served by any registry): a POST of the params as a form (multipart with files).
package com.lzy.okgo.request;

public class PostRequest extends Request {
    public PostRequest(String url) {
        super(url);
    }
}
