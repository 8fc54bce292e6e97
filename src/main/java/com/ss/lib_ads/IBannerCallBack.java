/*
 * Banner listener: show with eCPM, close with platform name, click, show failure.
 */
package com.ss.lib_ads;

public interface IBannerCallBack {
    void OnShow(double ecpm);
    void OnClose(String platform);
    void OnClick();
    void OnShowFailed(String error);
}
