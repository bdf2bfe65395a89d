/*
 * Posts a local file to an upload endpoint through OkGo and parses the JSON reply. The request
 * sends the file as the multipart field "file", carries the token as an X-Token header, and is
 * tagged with the caller's context. The callback is reached only when the reply has code 0 and a
 * non-empty data.url. It then gets one progress report of full size over full size, followed by
 * the URL. Any other reply is logged, and a parse error is printed. One lazily created instance is
 * shared through getInstance.
 */
package com.example.yongled.saw.Utils;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 把本地图片上传到对象存储，成功后回调存储给出的图片地址。
 */
public class OssUploader {

    private static OssUploader instance;

    /**
     * Because the method is synchronized, threads racing on the first call still create only one
     * instance.
     */
    public static synchronized OssUploader getInstance() {
        if (instance == null) {
            instance = new OssUploader();
        }
        return instance;
    }

    //上传头像：localPath 为选中图片的本地路径
    public void uploadAvatar(Context context, final UploadCallback callback, String token, String localPath) {
        final File file = new File(localPath);
        OkGo.<String>post("https://oss.example/upload")
                .tag(context)
                .headers("X-Token", token)
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            JSONObject data = json.optJSONObject("data");
                            // optInt defaults to -1, so a missing code fails the check. A missing
                            // url reads as an empty string and is rejected too.
                            if (json.optInt("code", -1) == 0 && data != null && !data.optString("url").equals("")) {
                                // This is the only progress call, so it reports the whole file as
                                // sent. It always comes right before onSuccess.
                                callback.onProgress(file.length(), file.length());
                                callback.onSuccess(data.optString("url"));
                            } else {
                                Log.e("OssUploader", "上传失败: " + response.body());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Implemented by the caller. onSuccess receives the value of data.url from the reply.
     */
    public interface UploadCallback {
        void onSuccess(String imgUrl);

        void onProgress(long currentSize, long totalSize);
    }
}
