/*
 * Stores and reads single values in the fixed "share_data" preferences file, choosing the typed
 * SharedPreferences call from the runtime class of the value or the default. Writes go through
 * EditorCompat, which prefers the asynchronous apply and falls back to the blocking commit.
 */
package com.dalteren.aole.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreference工具类
 *
 */
public class SharedPrefsUtil {

    public static void putValue(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();

        // Types other than the five listed are stored as their toString() text; a null object
        // reaches that fallback and throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    public static Object getValue(Context context, String key, Object   defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        // The default's type decides which getter runs, so it must match how the key was stored,
        // or SharedPreferences throws ClassCastException; a null or unsupported default makes the
        // method return null.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }


    private static class EditorCompat {

        /**
         * Looked up once when EditorCompat is loaded; stays null if Editor has no public apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method m = null;
            try {
                m = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException exception) {
            }
            return m;
        }

        /*
         * 优先通过反射调用apply，不可用或失败时使用commit
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call throws, so the edit is still
            // saved, this time synchronously.
            editor.commit();
        }
    }

}
