package com.dalteren.aole.util;

import android.content.Context;

import java.util.HashMap;

public class Analytics {
    public static void onLogout() {
        com.umeng.a.c.a();
    }

    public static void onSessionStart(Context context) {
        com.umeng.a.c.b(context);
    }

    public static void recordShopEvent(final Context context, String shopType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", shopType);
        com.umeng.a.c.a(context, "shopgoods", param);
    }

    public static void onPageStart(String pageName) {
        com.umeng.a.c.a(pageName);
    }

    public static void onSessionEnd(Context context) {
        com.umeng.a.c.a(context);
    }

    public static void onPageEnd(String pageName) {
        com.umeng.a.c.b(pageName);
    }

    public static void onProfileSignIn(String userId) {
        com.umeng.a.c.c(userId);
    }
}
