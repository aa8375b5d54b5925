/*
 * Thin wrapper over the Umeng MobclickAgent, so the rest of the app calls one class for analytics:
 * session and page timing, user sign-in and sign-off, and a shop event tagged with its type.
 */
package com.dalteren.aole.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Analytics {
    public static void onLogout() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Session start and end map to MobclickAgent.onResume and onPause, so callers must pair them
     * for each activity.
     */
    public static void onSessionStart(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void recordShopEvent(final Context context, String shopType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", shopType);
        MobclickAgent.onEvent(context, "shopgoods", param);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onSessionEnd(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onProfileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }
}
