/*
 * Splash listener; SplashManager forwards each event to it, including countdown ticks and no-ad
 * errors.
 */
package com.ss.lib_ads;

public interface ISpashCallBack {
    void onAdLoaded();
    void onAdShow(double ecpm);
    void onAdDismiss();
    void onAdSkip();
    void onAdTick(long millisUntilFinished);
    void onAdClick();
    void onNoAdError(boolean firstStage, String error);
}
