/*
 * Process-wide relay holding the single splash listener that AdsManager.showSplash installs. Each
 * dispatch method forwards one event to that listener and drops it silently when none is set, so
 * events raised before any showSplash reach nobody. Installing a listener replaces the previous
 * one, so only the most recent showSplash caller hears later events.
 */
package com.ss.lib_ads;

public class SplashManager {

    private static SplashManager instance;
    private ISpashCallBack callBack;

    private SplashManager() {
    }

    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    public ISpashCallBack getCallBack() {
        return callBack;
    }

    public void dispatchAdLoaded() {
        if (callBack != null) {
            callBack.onAdLoaded();
        }
    }

    public void dispatchAdClick() {
        if (callBack != null) {
            callBack.onAdClick();
        }
    }

    public void dispatchAdDismiss() {
        if (callBack != null) {
            callBack.onAdDismiss();
        }
    }

    public void dispatchAdSkip() {
        if (callBack != null) {
            callBack.onAdSkip();
        }
    }

    /**
     * Replaces the listener unconditionally; passing null turns every dispatch into a no-op.
     */
    public void setCallBack(ISpashCallBack call) {
        callBack = call;
    }

    public void dispatchNoAdError(boolean firstStage, String err) {
        if (callBack != null) {
            callBack.onNoAdError(firstStage, err);
        }
    }

    public void dispatchAdShow(double ecpm) {
        if (callBack != null) {
            callBack.onAdShow(ecpm);
        }
    }

    public void dispatchAdTick(long millisUntilFinished) {
        if (callBack != null) {
            callBack.onAdTick(millisUntilFinished);
        }
    }
}
