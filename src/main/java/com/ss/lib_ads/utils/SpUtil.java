/*
 * Wraps one SharedPreferences file behind static methods that only work after init has stored a
 * Context. Before that, readers return defaults ("", null, 0) and writers do nothing. Byte arrays
 * are kept as URL-safe, unpadded, unwrapped Base64 strings so that getBytes reverses putBytes.
 */
package com.ss.lib_ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class SpUtil {
    private static final String PREFS_NAME = "";
    /**
     * Set by init and shared by every method; null until then.
     */
    private static Context context = null;

    public static void init(Context c) {
        context = c;
    }


    public static String getString(String key) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static byte[] getBytes(String key) {
        if (context == null) {
            return null;
        }
        String value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
        // Uses the same flags as putBytes, so stored values decode back to the original bytes.
        return android.util.Base64.decode(value, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }


    public static void putLong(String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor mEditor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        mEditor.putLong(key, value);
        // commit writes synchronously, so the value is stored when the method returns.
        mEditor.commit();
    }

    public static long getLong(String key) {
        if (context == null) {
            return 0L;
        }

        // A missing key reads as 0, the same value returned before init.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putString(String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor mEditor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static void putBytes(String key, byte[] bytes) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor mEditor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        String value = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        mEditor.putString(key, value);
        mEditor.commit();
    }

}
