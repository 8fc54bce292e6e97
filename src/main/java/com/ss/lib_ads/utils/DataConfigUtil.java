/*
 * Each config source goes through parseConfig, which derives a key and IV from the package name,
 * decrypts the text and parses it as a JSON array of AdConfig. Only a successfully parsed argument
 * string is written to the cache.
 */
package com.ss.lib_ads.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ss.lib_ads.base.AdConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 加载广告配置：依次尝试线上配置、本地缓存和assets中的配置文件
 */
public class DataConfigUtil {


    private static final String TAG = "DataConfigUtil";
    private static final String CONFIG_KEY = "key_ad_config";

    public static List<AdConfig> loadConfig(Context context,String config) {
        List<AdConfig> adConfigList =null;
        if (!TextUtils.isEmpty(config)) {
            ADLog.i(TAG, "解析线上配置");
            adConfigList = parseConfig(context, config);
        }
        // A cache or asset hit is not saved back. Only a parsed, non-empty argument replaces the
        // cached string.
        if (adConfigList == null) {
            config = SpUtil.getString(CONFIG_KEY);
            if (!TextUtils.isEmpty(config)) {
                ADLog.i(TAG, "");
                adConfigList = parseConfig(context, config);
            }
        }else {
            SpUtil.putString(CONFIG_KEY,config);
        }
        // Reached only when neither string parsed. The asset's lines are joined without line
        // breaks before decryption, and a missing asset leaves the result null.
        if (adConfigList == null) {
                try {
                    String configAssetName = context.getPackageName() + "";
                    InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(configAssetName));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    StringBuffer result = new StringBuffer("");
                    String line = "";
                    while ((line = bufReader.readLine()) != null) {
                        result.append(line);
                    }
                    bufReader.close();
                    ADLog.i(TAG, "解析本地配置");
                    adConfigList = parseConfig(context, result.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return adConfigList;
    }

    private static List<AdConfig> parseConfig(Context context, String result) {
        String packageName = context.getPackageName();
        // The hex digest must be at least 32 characters long: the first 16 become the key and the
        // next 16 the IV, so both are 16 bytes in UTF-8.
        String md5 = CryptoUtil.hexDigest(packageName + "shop2024");
        String key = md5.substring(0,16);
        String iv = md5.substring(16,32);
        result = CryptoUtil.decryptXorAes(key, iv, result);
        // A decryption failure yields null here, which makes loadConfig fall through to the next
        // source.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ADLog.i("DataConfig", "ad_cfg=" + result);
        return JSON.parseArray(result, AdConfig.class);
    }


    /**
     * Looks only at the top level of assets, comparing each file name with the trimmed name. A
     * listing error returns false.
     */
    private static boolean hasAsset(Context context,String name){
        AssetManager assetManager = context.getAssets();
        try {

            String[] files = assetManager.list("");
            for (int i=0; i<files.length; i++){
                if(files[i].equals(name.trim())){
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the text before the first underscore and appends the suffix, so "ad_banner" with
     * "json" gives "ad_json". The input "_" splits to an empty array and gives null.
     */
    private static String buildFileName(String name,String suffix){
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(suffix)) {
            return null;
        }
        String[] classes = name.split("_");
        if (classes.length > 0) {
            return classes[0]+"_"+suffix;
        }
        return null;

    }

}
