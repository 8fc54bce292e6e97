package cn.uc.paysdk.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Values the pay shell shares; the pay core sets GAME_SDK_CI, GAME_ID and activity.
 */
public class CommonVars {
    /**
     * Version of the bundled pay module; ShellUtils.updateSdkVersion replaces it with the one
     * assets/UCPaySDK/jars/entry.xml holds.
     */
    public static String SDK_VERSION = "1.0.0";
    /**
     * Empty until the pay core sets it.
     */
    public static String GAME_SDK_CI = "";
    /**
     * Empty until the pay core sets it.
     */
    public static String GAME_ID = "";
    /**
     * The host game's activity, whose fullscreen state SDKActivity follows.
     */
    public static WeakReference<Activity> activity = null;
}
