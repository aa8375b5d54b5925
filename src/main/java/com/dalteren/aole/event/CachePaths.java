/*
 * Builds the image and APK cache directory paths under the external storage root once, when the
 * class loads.
 */
package com.dalteren.aole.event;

import android.os.Environment;

public class CachePaths {
    public static String imageDir = Environment.getExternalStorageDirectory() + "/"+ "aole" + "/cache/image/";
    public static String apkDir = Environment.getExternalStorageDirectory() + "/"+ "aole" + "/cache/apk/";
}
