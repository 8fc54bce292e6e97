/*
 * Interaction ad listener covering load, load error, show with eCPM, close and click.
 */
package com.ss.lib_ads;

public interface IInteractionCallBack {
    void onAdLoad();
    void onAdLoadError(String msg);
    void OnAdShow(double ecpm);
    void OnAdClose();
    void OnAdClick();
}
