/*
 * Decodes image files at reduced size. Both decoders first read only the bounds, then decode with
 * a power-of-two inSampleSize. compressImageByPixel then re-encodes the bitmap as JPEG.
 */
package com.alvonia.chatui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvonia.chatui.DemoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final int MAX_SIDE = 800;

    /**
     * 按像素压缩图片, 返回缓存目录中压缩后副本的路径; 无法解码时返回原路径
     */
    public static String compressImageByPixel(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until the longer side fits MAX_SIDE: 3000x2000 gives 3000, 1500, then 750, so
        // the result is 4. Failed bounds read as -1 and keep 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            // Each call creates a new temp file at JPEG quality 80. The bitmap is recycled
            // afterwards whether the write worked or not.
            File file = File.createTempFile("img", ".jpg",
                    DemoApplication.getInstance().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 解码缩略图: 宽高都不小于 size 时按 2 的倍数缩小
     */
    public static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, size, size);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩小倍数: 缩小后宽高仍不小于 w 和 h 的最大的 2 的幂
     */
    public static int sampleSize(BitmapFactory.Options bounds, int w, int h) {
        int sampleSize = 1;
        // For example, 1000x600 with size 200: halves of 500x300 pass, quarters of 250x150 fail,
        // so the result is 2. Failed bounds of -1 give 1.
        while (bounds.outWidth / (sampleSize * 2) >= w && bounds.outHeight / (sampleSize * 2) >= h) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
