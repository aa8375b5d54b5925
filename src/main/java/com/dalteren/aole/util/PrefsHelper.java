/*
 * Wraps one named SharedPreferences file, opened once in the constructor, with a null or empty
 * name mapped to "". putString writes synchronously via commit and returns whether the values were
 * written to storage.
 */
package com.dalteren.aole.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	private Context context = null;
    private SharedPreferences prefs = null;
    private String prefsName = "";

    public PrefsHelper(Context context, String prefsName) {
        this.context = context;
        if (prefsName == null || prefsName.length() == 0) {
            this.prefsName = "";
        } else {
            this.prefsName = prefsName;
        }
        prefs = getPrefs();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    
    public boolean putString(String key, String value){
    	return prefs.edit().putString(key, value).commit();
    }
    public String getString(String key, String defaultValue){
    	return prefs.getString(key, defaultValue);
    }
}
