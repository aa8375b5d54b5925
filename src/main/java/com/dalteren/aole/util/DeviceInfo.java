/*
 * Static helpers that read device and app details from Build, TelephonyManager and PackageManager,
 * plus one that hands an APK to the system installer. getDeviceSummary joins the device readings
 * into a single text.
 */
package com.dalteren.aole.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.File;

public class DeviceInfo {
    /**
     * Brand, model and device id are joined with no separator, so brand "abc" and model "A1" give
     * "abcA1". If a step throws, the catch returns whatever was built up to that point.
     */
    public static String getDeviceSummary(Context context) {
        String deviceSummary = "";
        try {
            deviceSummary += getDeviceBrand();
            deviceSummary += getDeviceModel();
            deviceSummary += ",Android系统版本号：" + getOsVersion();
            deviceSummary += getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceSummary;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        String id = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service, in which case getDeviceSummary appends the text
        // "null". getDeviceId throws a SecurityException without the phone-state permission.
        if (tm != null) id = tm.getDeviceId();
        return id;
    }

    public static String getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Appending the int to an empty string turns it into text; the result stays empty if
            // the package lookup fails.
            versionCode += packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
