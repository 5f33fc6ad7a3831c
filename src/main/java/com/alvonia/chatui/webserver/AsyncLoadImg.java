/*
 * Downloads an image over HTTP on a new background thread and shows it in an ImageView on the main
 * thread. It can decode at a reduced sample size. The two-argument entry passes 0 for width and
 * height, which skips downsampling. A path not starting with "http" is resolved against the web
 * service base URL without its "/json/" segment. loadBitmap reads the whole response into memory
 * before decoding, and a failed download or decode leaves the view unchanged.
 */
package com.alvonia.chatui.webserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alvonia.chatui.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片: 后台线程下载, 主线程显示
 */
public class AsyncLoadImg {

    public static void LogdingImager(ImageView imageView, String path) {
        LogdingImager(imageView, path, 0, 0);
    }

    public static void LogdingImager(final ImageView imageView, String path, final int w,
            final int h) {
        if (path == null || path.equals("")) {
            return;
        }
        final String url = path.startsWith("http") ? path
                : AsyncWebservice.BASE_URL.replace("/json/", "") + path;
        // Created on the calling thread but bound to the main looper, so the bitmap is set on the
        // UI thread, the only thread allowed to touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url, w, h);
                // Null comes from an IOException or from bytes BitmapFactory cannot decode; then
                // nothing is posted.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap loadBitmap(String url, int w, int h) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            conn.disconnect();
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight so sampleSize can choose
            // inSampleSize. The flag must be cleared again, or the real decode would return no
            // bitmap.
            if (w > 0 && h > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = ImageUtils.sampleSize(options, w, h);
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
