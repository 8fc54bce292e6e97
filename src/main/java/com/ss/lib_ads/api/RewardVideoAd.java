/*
 * Loads and shows a rewarded video ad from the NGAdSdk and forwards its events to an
 * IRewardVideoCallBack. load starts a request whose listener stores the ad in readyAd and sets
 * canShow, playing it at once when showWhenLoaded is set. showAd plays readyAd when canShow holds,
 * or else goes through loadAd, which skips a new request while one started less than 60 seconds
 * ago is pending. canShow stays true until the ad is closed or skipped, and showing runs from the
 * start of a show until close or a failure.
 */
package com.ss.lib_ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGRewardVideoAd;
import cn.alletia.nga.config.AdPlacement;

import com.ss.lib_ads.AdsManager;
import com.ss.lib_ads.IRewardVideoCallBack;
import com.ss.lib_ads.utils.ADLog;

class RewardVideoAd{
    public IRewardVideoCallBack callback = null;
    public Activity activity = null;
    private String codeId;
    private String userId;
    /**
     * Latest loaded ad; it is kept after close, so canShow, not readyAd, tells whether it may be
     * played.
     */
    private NGRewardVideoAd readyAd;
    public boolean showWhenLoaded = false;
    private boolean pending = false;
    public boolean loading = false;
    public boolean showing = false;
    public boolean canShow = false;
    private long lastLoadTime = 0;
    public String TAG = "RewardVideo";

    private NGAdBase.RewardVideoAdListener loadListener;
    private NGRewardVideoAd.RewardAdInteractionListener interactionListener;

    /**
     * Plays readyAd in the stored activity when its mediation manager is ready; otherwise it
     * clears showing and reports onError but keeps readyAd and canShow, so a later showAd tries
     * the same ad again.
     */
    private void showReadyAd()
    {
        if (readyAd != null) {
            readyAd.setRewardAdInteractionListener(interactionListener);
            if (readyAd.getMediationManager() != null && readyAd.getMediationManager().isReady()) {
                ADLog.d(TAG, "api show");
                readyAd.showRewardVideoAd(activity);
            } else {
                ADLog.d(TAG, "toShow isReady=false");
                showing = false;
                if (callback != null) {
                    callback.onError("toShow isReady=false");
                }
            }
        }else{
            ADLog.d(TAG, "toShow NULL");
        }
    }
    /**
     * Rebuilt on each load; both listeners reach the callback and activity through the fields, so
     * they follow the latest showAd.
     */
    private void initListeners()
    {
        loadListener = new NGAdBase.RewardVideoAdListener() {
            public void onError(final int errCode, final String errMsg) {
                ADLog.i(TAG, "reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                loading = false;
                if (callback != null) {
                    callback.onAdLoadError("reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                }
            }
            public void onRewardVideoAdLoad(final NGRewardVideoAd ad) {
                ADLog.i(TAG, "reward load success");
                loading = false;
                readyAd = ad;
                canShow = true;
                if (callback != null) {
                    callback.onAdLoad();
                }
                if (showWhenLoaded) {
                    ADLog.i(TAG, "showAd");
                    showing = true;
                    showReadyAd();
                }
            }
            public void onRewardVideoCached(NGRewardVideoAd ad) {
                ADLog.i(TAG, "reward cached success 2");
                // The SDK may answer one load with both callbacks: an ad already taken at
                // onRewardVideoAdLoad is not taken, reported or shown again.
                if (ad == readyAd) {
                    return;
                }
                loading = false;
                readyAd = ad;
                canShow = true;
                if (callback != null) {
                    callback.onAdLoad();
                }
                if (showWhenLoaded) {
                    ADLog.i(TAG, "showAd");
                    showing = true;
                    showReadyAd();
                }
            }
        };
        interactionListener = new NGRewardVideoAd.RewardAdInteractionListener() {
            public void onAdShow() {
                ADLog.i(TAG, "reward show");
                if (callback != null)
                    callback.onAdShown(0);
            }

            public void onAdVideoBarClick() {
                ADLog.i(TAG, "reward click");
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            // Clearing canShow makes the next showAd or checkCanShow treat readyAd as used until a
            // new load replaces it.
            public void onAdClose() {
                ADLog.i(TAG, "reward close");
                showing = false;
                canShow = false;
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onSkippedVideo() {
                ADLog.i(TAG, "reward onSkippedVideo");
                if (callback != null) {
                    callback.onAdSkipped();
                }
                // A skip also ends canShow, though showing stays set until onAdClose.
                canShow = false;
            }

            @Override
            public void onVideoComplete() {
                ADLog.i(TAG, "reward onVideoComplete");
                if (callback != null) {
                    callback.onAdComplete();
                }
            }

            @Override
            public void onVideoError() {
                ADLog.i(TAG, "reward onVideoError");
                showing = false;
                if (callback != null) {
                    callback.onError("reward onVideoError");
                }
            }

            @Override
            public void onRewardArrived(boolean rewardValid, int virtualGold, Bundle extraInfo) {
                ADLog.i(TAG, "reward onRewardArrived:" + rewardValid);
                if (callback != null && rewardValid) {
                    callback.onAdReward();
                }
            }

        };
    }
    /**
     * Builds the placement with orientation 1 for portrait and 2 otherwise and recreates the
     * listeners before the request. It leaves lastLoadTime alone, so loads from checkCanShow do
     * not restart loadAd's 60 second window.
     */
    public void load(){
        ADLog.i(TAG, "load");
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(codeId)
                .setOrientation(AdsManager.GetInstance().getOrientation()==Configuration.ORIENTATION_PORTRAIT?1:2).build();
        NGAdBase adNative = NGAdSdk.getAdManager().createAdNative(this.activity);
        initListeners();
        adNative.loadRewardVideoAd(adPlacement, loadListener);
        loading = true;
    }
    public boolean isSupported(){
        return true;
    }
    /**
     * Returns false until a first ad has loaded. After that, each call with no load pending starts
     * one, outside loadAd's 60 second check, and returns the current canShow, so a closed ad gives
     * false while its replacement loads.
     */
    public boolean checkCanShow() {
        if (readyAd == null) {
            return false;
        }
        if (!loading) {
            load();
        }
        return canShow;
    }
    public boolean isShowing() {
        return showing;
    }
    //背景加载
    public void loadAd(Context context, String codeId, boolean showWhenLoaded) {
        ADLog.i(TAG, "loadAd");
        if (context instanceof Activity) {
            this.activity=((Activity)context);
        }
        this.showWhenLoaded =showWhenLoaded;
        this.codeId = codeId;
        long now = System.currentTimeMillis();
        if (loading) {
            long diff = now - lastLoadTime;
            if (diff < 60 * 1000) {
                ADLog.i(TAG, "loadAd loading return");
                return;
            }
        }
        lastLoadTime = now;
        load();
    }
    /**
     * Always returns true, whether it played an ad or requested one. The reset keeps a later load,
     * such as one from checkCanShow, from auto-playing after an ad is played here; the load branch
     * sets the flag again through loadAd.
     */
    public boolean showAd(String userId, String codeId, Context context, IRewardVideoCallBack callback)
    {
        this.codeId = codeId;
        this.userId = userId;
        this.callback = callback;
        this.showWhenLoaded = false;//开始一定都设置为false
        if (context instanceof Activity) {
            this.activity = (Activity)context;
        }
        if (loading && !canShow) {
            ADLog.i(TAG, "showVideo isLoading");
            showWhenLoaded = true;
        }
        boolean showImd = true;
        // For example, after onAdClose readyAd is still held but canShow is false, so this
        // requests a new ad instead of replaying the old one.
        if (readyAd == null || !canShow) {
            showImd = false;
        }
        if (showImd) {
            showing = true;
            ADLog.i(TAG, "show...");
            showReadyAd();
        } else {
            loadAd(context, codeId, true);
        }
        return true;
    }
}
