/*
 * Reward video listener for load, show with eCPM, click, close, reward, completion, skip and
 * errors.
 */
package com.ss.lib_ads;

public interface IRewardVideoCallBack {
    void onAdLoad();
    void onAdLoadError(String error);
    void onAdShown(double ecpm);
    void onAdClicked();
    void onAdClosed();
    void onAdReward();
    void onAdComplete();
    void onAdSkipped();
    void onError(String errorMessage);
}
