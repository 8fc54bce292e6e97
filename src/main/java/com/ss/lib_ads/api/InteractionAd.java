/*
 * Loads and shows a full-screen video ad from the NGAdSdk as an interstitial. loadAd starts a load
 * through load, guarded by a 20 second window; the load listener either shows the ad at once when
 * showOnLoad is set or keeps it in cachedAd. showAd moves cachedAd into readyAd and shows it, or
 * calls loadAd with showOnLoad set so the next loaded ad is shown. activity and codeId must be set
 * by loadAd or showAd before load runs, and callback is set only by showAd, so load results before
 * the first showAd reach no callback.
 */
package com.ss.lib_ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGFullScreenVideoAd;
import cn.alletia.nga.config.AdPlacement;

import com.ss.lib_ads.AdsManager;
import com.ss.lib_ads.IInteractionCallBack;
import com.ss.lib_ads.utils.ADLog;

class InteractionAd {

    private IInteractionCallBack callback = null;
    private Activity activity = null;
    private String codeId = "";
    private String scene = "";
    /**
     * When true, the next loaded ad is shown instead of cached.
     */
    private boolean showOnLoad = false;
    /**
     * True from load until either load callback; loadAd uses it with lastLoadTime to skip repeat
     * loads.
     */
    private boolean loading = false;
    private long lastLoadTime = 0;
    /**
     * Set by onAdShow and cleared by onAdClose; read through isShown.
     */
    private boolean shown = false;
    /**
     * The ad handed to showFullScreenVideoAd; onAdShow clears it, so a shown ad is not reused,
     * while cachedAd holds a loaded ad waiting for showAd.
     */
    private NGFullScreenVideoAd readyAd = null;
    private NGFullScreenVideoAd cachedAd = null;
    private NGAdBase.FullScreenVideoAdListener loadListener;
    private NGFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;
    public boolean loaded = false;//第一次回调之前用于区分 loading状态
    public String TAG = "InteractionAd";

    /**
     * Shows readyAd in the stored activity if its mediation manager is ready; a not-ready ad is
     * dropped with no callback and no new load, so the next showAd needs a cached ad or a fresh
     * load.
     */
    private void showReadyAd()
    {
        if (readyAd != null) {
            readyAd.setFullScreenVideoAdInteractionListener(interactionListener);
            if (readyAd.getMediationManager() != null && readyAd.getMediationManager().isReady()) {
                ADLog.d(TAG, "api show");
                readyAd.showFullScreenVideoAd(activity);
            } else {
                ADLog.d(TAG, "toShow isReady=false");
                readyAd = null;
            }
        } else {
            ADLog.d(TAG, "toShow NULL");
        }
    }
    /**
     * Rebuilt on each load, so the loadedAd check below only covers the callbacks of one load.
     */
    private void initListeners() {
        loadListener = new NGAdBase.FullScreenVideoAdListener() {
            // The SDK may answer one load with both callbacks: the ad taken at
            // onFullScreenVideoAdLoad is not taken, reported or shown again when cached.
            private NGFullScreenVideoAd loadedAd = null;

            @Override
            public void onError(final int code, final String msg) {
                ADLog.d(TAG, "InterstitialFull onError code = " + code + " msg = " + msg);
                // No retry here: after an error, the next load comes only from loadAd, showAd or
                // isCached.
                loading = false;
                if (callback != null) {
                    callback.onAdLoadError("onError code = " + code + " msg = " + msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(final NGFullScreenVideoAd interstitialAd) {
                ADLog.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
                loadedAd = interstitialAd;
                loading = false;
                loaded = true;
                if (callback != null) {
                    callback.onAdLoad();
                }
                // The ad is shown straight away and never cached; showOnLoad stays set, so later
                // loads also show on arrival until loadAd clears it.
                if (showOnLoad) {
                    readyAd = interstitialAd;
                    showReadyAd();
                    ADLog.i(TAG, "mInterstitialAd.show");
                } else {
                    ADLog.i(TAG, "save next");
                    cachedAd = interstitialAd;
                }
            }
            @Override
            public void onFullScreenVideoCached(NGFullScreenVideoAd interstitialAd) {
                ADLog.d(TAG, "InterstitialFull onFullScreenVideoCached");
                if (interstitialAd == loadedAd) {
                    return;
                }
                loading = false;
                loaded = true;
                if (callback != null) {
                    callback.onAdLoad();
                }
                if (showOnLoad) {
                    readyAd = interstitialAd;
                    showReadyAd();
                    ADLog.i(TAG, "mInterstitialAd.show");
                } else {
                    ADLog.i(TAG, "save next");
                    cachedAd = interstitialAd;
                }
            }
        };

        interactionListener = new NGFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClose() {
                ADLog.d(TAG, "InterstitialFull onAdClose");
                shown = false;
                if (callback != null) {
                    callback.OnAdClose();
                }
            }

            @Override
            public void onAdShow() {
                ADLog.d(TAG, "InterstitialFull onAdShow");
                shown = true;
                if (callback != null) {
                    callback.OnAdShow(0);
                }
                readyAd = null;
                //这里没有加载下一个
            }

            @Override
            public void onAdVideoBarClick() {
                ADLog.d(TAG, "InterstitialFull onAdVideoBarClick");
                if (callback != null) {
                    callback.OnAdClick();
                }
            }

            @Override
            public void onSkippedVideo() {
                ADLog.d(TAG, "InterstitialFull onSkippedVideo");
            }

            @Override
            public void onVideoComplete() {
                ADLog.d(TAG, "InterstitialFull onVideoComplete");
            }
        };
    }

    public InteractionAd(){}
    /**
     * Marks a load as pending, builds the placement with orientation 1 for portrait and 2
     * otherwise, and recreates the listeners before the request. It does not touch lastLoadTime,
     * so loads from isCached do not restart the 20 second window.
     */
    public void load()
    {
        loading = true;
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(codeId)
                .setOrientation(AdsManager.GetInstance().getOrientation()==Configuration.ORIENTATION_PORTRAIT?1:2).build();
        NGAdBase adNative = NGAdSdk.getAdManager().createAdNative(this.activity);
        initListeners();
        ADLog.i(TAG, "api load");
        adNative.loadFullScreenVideoAd(adPlacement, loadListener);
    }
    /**
     * Returns true only for a cached ad whose mediation manager is ready. A cached ad that is not
     * ready starts a new load at once, outside loadAd's 20 second check, and still gives false;
     * with nothing cached it gives false without loading.
     */
    public boolean isCached(){
        if (cachedAd == null) {
            ADLog.i(TAG, "isCached1 false");
            return false;
        }
        if (cachedAd.getMediationManager() != null && cachedAd.getMediationManager().isReady()) {
            ADLog.i(TAG, "isCached2 false");
            return true;
        } else {
            load();
        }
        ADLog.i(TAG, "isCached3 false");
        return false;
    }
    public boolean isShown() {
        return shown;
    }
    //背景加载
    public void loadAd(Context context, String codeId, boolean showOnLoad){
        // The stored activity is what the SDK calls in load and showReadyAd receive.
        if (!(context instanceof Activity)) {
            ADLog.i(TAG, "loadAd fail:context must be activity:" + context);
            return;
        }
        // A load still pending is only replaced after 20 s, e.g. a call 5 s after the last one is
        // ignored and one after 25 s loads again; a show request still makes that load show its ad.
        if (loading) {
            long diff = System.currentTimeMillis() - lastLoadTime;
            if (diff < 20 * 1000) {
                if (showOnLoad) {
                    this.showOnLoad = true;
                }
                return;
            }
            loading = false;
        }
        // Only a load that actually starts moves the timer.
        lastLoadTime = System.currentTimeMillis();
        this.activity = (Activity)context;
        this.showOnLoad = showOnLoad;
        this.codeId = codeId;
        ADLog.i(TAG, "loadAd codeId=" + codeId + ",this=" + this+","+context);
        load();
    }
    //有缓存则直接显示，否则触发加载并在加载后显示
    public boolean showAd(String scene, String codeId, final Activity activity, int w, int h, IInteractionCallBack callback)
    {
        this.callback = callback;
        this.activity = activity;
        this.codeId = codeId;
        this.scene = scene;
        boolean shownNow = false;
        // A cached ad takes priority over any readyAd still held, and cachedAd is emptied so it is
        // not shown twice.
        if (cachedAd != null) {
            readyAd = cachedAd;
            cachedAd = null;
        }
        if (readyAd != null) {
            showReadyAd();
            shownNow = true;
        } else {
            loadAd(activity, codeId, true);//触发加载并显示开关置为true
        }
        return shownNow;
    }
}
