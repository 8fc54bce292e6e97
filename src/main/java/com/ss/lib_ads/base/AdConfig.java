package com.ss.lib_ads.base;

import java.util.List;

/**
 * One platform's entry of the ad config (filled by fastjson): its app and its ad slots.
 */
public class AdConfig {
    /**
     * Public fields with no setters: fastjson fills them by matching the config's keys to these
     * names.
     */
    public String platform;
    public String appId;
    public String name;
    /**
     * Null when the entry has no items key, since fastjson leaves absent fields at their defaults.
     */
    public List<AdItem> items;

    /**
     * One ad slot: its type ("banner", "reward", ...), the platform's ad id and its orientation.
     */
    public static class AdItem {
        public String type;
        public String adId;
        public int orientation;
    }
}
