/*
 * Reports platform initialisation success, or failure with a message; AdsManager.init hands it to
 * the platform.
 */
package com.ss.lib_ads;

public interface InitCallBack {
    void onInitSuccess();
    void onInitFailed(String msg);
}
