/*
 * Keeps a list of maps as one Gson JSON string under the historyData preference. saveHistory
 * replaces the whole list each time, and getHistory parses it back.
 */
package com.dalteren.aole.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class HistoryStorage {
    public static List<Map<String, Object>> getHistory(Context context){
        List<Map<String, Object>> data = null;
        PrefsHelper prefsHelper = new PrefsHelper(context, null);
        String serialized = prefsHelper.getString("historyData", null);
        // When nothing is stored, or only an empty string, the result is null rather than an empty
        // list, so callers must check for null. Gson reads untyped numbers as Double, so a saved 3
        // comes back as 3.0.
        if (!TextUtils.isEmpty(serialized)) {
            Type listType = new TypeToken<List<Map<String, Object>>>(){}.getType();
            data = new Gson().fromJson(serialized, listType);
        }
        return data;
    }

    public static void saveHistory(Context context, List<Map<String, Object>> data){
        PrefsHelper prefsHelper = new PrefsHelper(context, null);
        String serialized = new Gson().toJson(data);
        prefsHelper.putString("historyData", serialized);
    }

}
