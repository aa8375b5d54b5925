/*
 * Bitmap helpers: one decodes an image file scaled down toward a target size, and the other
 * encodes a bitmap as a single-line Base64 PNG string.
 */
package com.dalteren.aole.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 获取合适的bitmap对象
     *
     * @param path
     * @param ww
     * @param hh
     * @return
     */
    public static Bitmap decodeSampledBitmap(String path, int ww, int hh) {
        // Decodes twice: first only the bounds, to read the size, then the pixels with the chosen
        // sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        int h = options.outHeight;
        int w = options.outWidth;
        int sampleSize = 1;

        if (h > hh || w > ww) {
            // Takes the smaller of the rounded ratios, so the image stays at least about as large
            // as the target. A 4000×3000 file with a 1000×1000 target gives ratios 4 and 3, so the
            // sample size is 3.
            int heightRatio = Math.round((float) h / (float) hh);
            int widthRatio = Math.round((float) w / (float) ww);
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * bitmap转为base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; NO_WRAP keeps the Base64 output
        // on one line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
