/*
 * Native ad listener for loading, errors, no-fill, click, close and show with eCPM.
 */
package com.ss.lib_ads;

public interface INativeCallBack {
     void onError(String error);
     void onAdLoaded();
     void OnClick();
     void OnLoad();
     void OnClose();
     void OnShow(double ecpm);
     void OnNoAd();
     void OnLoadFailed(String error);
}
