/*
 * Downloads an image from a URL on a background thread, writes it as a JPEG under external
 * storage, registers it with the media scanner and can then open a share chooser. save stores its
 * arguments in static fields, shows a progress dialog and starts saveTask. saveTask fetches the
 * bytes through fetchBytes and readStream, decodes them, calls saveBitmap and records a result
 * message. uiHandler then dismisses the dialog and shows that message as a toast. All state is
 * static, so each save call overwrites what the worker thread and the handler read.
 */
package com.example.yongled.saw.Atlas.Image;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ImageSaver {
    private static Context context;                  //调用的尚下文
    private static String imageUrl;                       //图片的URL
    /**
     * Created in save and dismissed in uiHandler once the worker thread finishes.
     */
    private static ProgressDialog progressDialog;
    private static Bitmap bitmap;
    private static String fileName = "为米老乡";

    /**
     * Read by saveBitmap to decide whether to launch the share chooser after writing the file.
     */
    private static boolean shareAfterSave;

    /**
     * Written by saveTask and read by uiHandler; the outcome crosses threads through this field,
     * not through the Message.
     */
    private static String resultMessage;

    public static void save (Context context, String imageUrl, boolean shareAfterSave) {
        ImageSaver.shareAfterSave = shareAfterSave;
        ImageSaver.context = context;
        ImageSaver.imageUrl = imageUrl;
        // The indeterminate dialog is shown on the calling thread before the download starts, so
        // save has to be called from the UI thread.
        progressDialog = ProgressDialog.show(ImageSaver.context, "保存图片", "图片正在保存中，请稍等...", true);
        new Thread(saveTask).start();

    }
    private static Runnable saveTask = new Runnable() {         //Runnable异步调用
        @Override
        public void run() {
            try {
                byte[] data = fetchBytes(imageUrl);
                if(data != null) {
                    // decodeByteArray returns null for bytes it cannot decode; the
                    // NullPointerException that saveBitmap then throws lands in the general catch
                    // and reports failure.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }else {
                    // A null result from fetchBytes means the server answered with a status other
                    // than 200.
                    throw new IOException("Image error!");
                }
                saveBitmap(bitmap,fileName);
                resultMessage = "图片保存成功！";
            }catch (IOException e){
                resultMessage = "图片保存失败！";
                e.printStackTrace();
            }catch (Exception e) {
                resultMessage = "图片保存失败！";
                e.printStackTrace();
            }
            // The empty message only wakes uiHandler; the outcome travels in resultMessage.
            uiHandler.sendMessage(uiHandler.obtainMessage());
        }
    };
    /**
     * Dismissing the dialog and showing the toast are done here, on the thread that owns the
     * handler's looper, rather than on the worker thread.
     */
    private static Handler uiHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          //dismiss
          progressDialog.dismiss();
          Log.d("ImageActivity",resultMessage);      //日志

          //message
          Toast.makeText(context,resultMessage,Toast.LENGTH_SHORT).show();
      }
    };

    //获取网络图片
    public static byte[] fetchBytes(String str) throws Exception {
        URL url = new URL(str);
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setConnectTimeout(5000);
        con.setRequestMethod("GET");
        InputStream inputStream = con.getInputStream();
        // Only a 200 status yields bytes; any other code returns null, which saveTask turns into
        // an IOException.
        if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            byte[] data = readStream(inputStream);
            return data;
        }
        return null;
    }

    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies in chunks of up to 1024 bytes until read returns -1, so a 2500-byte body arrives
        // as 1024, 1024 and 452 bytes.
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer,0,len);
        }
        outputStream.close();
        // Also closes the caller's stream, so the caller must not read from it afterwards.
        inputStream.close();
        return outputStream.toByteArray();

    }

    /*保存文件*/
    public static void saveBitmap(Bitmap bitmap,String fileName) throws IOException{
        File mCaptureFile = new File(Environment.getExternalStorageDirectory().getPath());  /*获取手机sd卡根目录*/
        if(!mCaptureFile.exists()) {
            mCaptureFile.mkdir();
        }
        // A random UUID plus .jpg gives each save a new file name, so saving the same image twice
        // creates two separate files.
        UUID uuid = UUID.randomUUID();
        String long_name = uuid.toString();  /*生成随机数*/

        long_name += ".jpg";

        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/VIMI8");
        if(!file.exists()) {
            file.mkdirs();
        }

        File imageFile = new File(file + "/" + long_name);

        /*写入磁盘*/
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
        // Always written as JPEG at quality 80, whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG,80,bufferedOutputStream);
        bufferedOutputStream.flush();
        bufferedOutputStream.close();

        /*要去主动扫描保存后的文件加入到媒体库里面*/
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        context.sendBroadcast(intent);

        if(shareAfterSave) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri impUri = Uri.fromFile(new File(file + "/"+long_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM,impUri);
            shareIntent.setType("image/*");
            Intent it = Intent.createChooser(shareIntent, "Share screen shot");
            // The chooser is started only if some activity can handle the send intent, which
            // avoids an ActivityNotFoundException.
            if(shareIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(it);
            }
        }
    }
}
