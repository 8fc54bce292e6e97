/*
 * Wraps a named SharedPreferences file with typed getters and setters. getinstance looks the file
 * up in a static map of soft references and fetches it again from the App context when it is
 * absent or has been cleared. It returns a new wrapper on each call. Each put method opens its own
 * Editor and either applies or commits it.
 */
package com.h5.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.h5.App;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SPUtils {
    private SharedPreferences sharedPreferences;
    /**
     * Soft references let the garbage collector drop cached preferences under memory pressure; the
     * next getinstance call refills the entry.
     */
    private static Map<String, SoftReference<SharedPreferences>> referenceMap = new HashMap<String, SoftReference<SharedPreferences>>();

    private SPUtils(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }


    public static SPUtils getinstance() {
        // StoreInfo reads and writes all of its keys through this no-argument form, so they share
        // one file.
        return getinstance("cleaner_cache");
    }

    public static SPUtils getinstance(String tag) {
        SharedPreferences sharedPreferences = null;
        SoftReference<SharedPreferences> sharedPreferencesSoftReference = null;
        // A cleared reference keeps its map entry, so get returns null and the following check
        // fetches the file again.
        if (referenceMap.containsKey(tag)) {
            sharedPreferencesSoftReference = referenceMap.get(tag);
            sharedPreferences = sharedPreferencesSoftReference.get();
        }
        if (sharedPreferences == null) {
            sharedPreferences = App.getInstance().getSharedPreferences(tag, Context.MODE_PRIVATE);
            sharedPreferencesSoftReference = new SoftReference<SharedPreferences>(sharedPreferences);
            referenceMap.put(tag, sharedPreferencesSoftReference);
        }
        return new SPUtils(sharedPreferences);
    }

    /**
     * The single-key getters fall back to null for strings and -1 for numbers, so a stored -1
     * looks the same as a missing key.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, -1);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * apply updates memory at once and writes to disk later without reporting failure. The Commit
     * variants block and, except putIntCommit, return whether the write succeeded.
     */
    public void putStringApply(String key, String value) {
        getEditer().putString(key, value).apply();
    }

    public void putIntApply(String key, int value) {
        getEditer().putInt(key, value).apply();
    }

    public void putLongApply(String key, long value) {
        getEditer().putLong(key, value).apply();
    }

    public void putBooleanApply(String key, boolean value){
        getEditer().putBoolean(key, value).apply();
    }

    public boolean putStringCommit(String key, String value) {
        return getEditer().putString(key, value).commit();
    }

    public void putIntCommit(String key, int value) {
        getEditer().putInt(key, value).commit();
    }

    public boolean putLongCommit(String key, long value) {
        return getEditer().putLong(key, value).commit();
    }

    public boolean putBooleanCommit(String key, boolean value){
        return getEditer().putBoolean(key, value).commit();
    }

    /**
     * Each call returns a new Editor, so two puts are written as two separate edits.
     */
    public Editor getEditer(){
        return sharedPreferences.edit();
    }
}
