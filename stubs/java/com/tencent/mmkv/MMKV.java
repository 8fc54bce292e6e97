/*
 * Stand-in for Tencent's MMKV key-value store (its native library runs only on Android devices).
 * It keeps one in-memory string map per id, with the members the game's storage bridge calls.
 */
package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static final Map<String, MMKV> instances = new HashMap<>();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private MMKV() {
    }

    /**
     * Ignores mode and keeps values in memory; MMKV persists them to a file.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        MMKV kv = instances.get(id);
        if (kv == null) {
            kv = new MMKV();
            instances.put(id, kv);
        }
        return kv;
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return true;
    }

    public String decodeString(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public void remove(String key) {
        values.remove(key);
    }

    public String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
    }
}
