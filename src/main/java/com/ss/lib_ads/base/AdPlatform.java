/*
 * Every caller gets one shared AliPlatform object, created lazily, through the static forPlatform
 * and initPlatform methods. The PlatformType argument is passed along but never read, so any type
 * yields that same object. Subclasses supply the ad logic through the abstract methods, grouped by
 * ad kind: rewarded video, interaction and interaction video, banner, native and feed, and splash.
 * Most calls carry the platform's ad id, and several also take an orientation or a size. The show
 * methods report their outcomes through the callback interfaces passed to them. Methods returning
 * boolean or View hand their result back to the caller directly.
 */
package com.ss.lib_ads.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.lib_ads.IBannerCallBack;
import com.ss.lib_ads.IInteractionCallBack;
import com.ss.lib_ads.INativeCallBack;
import com.ss.lib_ads.INativeExViews;
import com.ss.lib_ads.IRewardVideoCallBack;
import com.ss.lib_ads.InitCallBack;
import com.ss.lib_ads.PlatformType;
import com.ss.lib_ads.api.AliPlatform;
import com.ss.lib_ads.enums.SizeType;

/**
 * One ad platform as AdsManager drives it; each method's comment names the AdsManager job it
 * carries out.
 */
public abstract class AdPlatform {

    /**
     * Stays null until the first forPlatform call; after that, every forPlatform and initPlatform
     * call works on this same object.
     */
    private static AdPlatform ali;

    /**
     * The one platform object; ALI is the only platform.
     */
    public static AdPlatform forPlatform(PlatformType type) {
        // The AliPlatform is built only on the first call; the type argument takes no part in the
        // check.
        if (ali == null) {
            ali = new AliPlatform();
        }
        // Returns the cached object, so state kept by the platform instance carries over between
        // calls.
        return ali;
    }

    /**
     * Starts the platform's ad SDK; the outcome reaches callBack.
     */
    public static void initPlatform(PlatformType type, Activity activity, String appId, String name, String channel,
                                    String subChannel, boolean usePrivacy, InitCallBack callBack) {
        // Because init is protected, code outside this package and its subclasses starts the SDK
        // through this static method, which passes every argument to init unchanged.
        forPlatform(type).init(activity, appId, name, channel, subChannel, usePrivacy, callBack);
    }

    /**
     * Subclasses do the SDK start-up here. Callers reach it only through initPlatform, which has
     * already resolved the instance.
     */
    protected abstract void init(Activity activity, String appId, String name, String channel, String subChannel,
                                 boolean usePrivacy, InitCallBack callBack);

    /** isInit */
    public abstract boolean isInitialized();

    /** isRewardVideoCached */
    public abstract boolean isRewardVideoCached();

    /** the "reward" can-show check */
    public abstract boolean isRewardReady();

    /** showRewardVideo */
    public abstract boolean showRewardVideo(String type, String adId, Context context, IRewardVideoCallBack callBack, int orientation);

    /** preloadRewardAd */
    public abstract void preloadRewardVideo(Context context, String adId, int orientation);

    /** IsRewardVideoPlaying */
    public abstract boolean isRewardVideoPlaying();

    /** InteractionVideoCached */
    public abstract boolean isInteractionVideoCached(String adId);

    /** InteractionCached */
    public abstract boolean isInteractionCached(String adId);

    /** preLoadInteraction */
    public abstract void loadInteractionAd(Context context, String adId);

    /** preloadInteractionVideoAd, preloadVideoAd */
    public abstract void preloadInteractionVideo(Context context, String adId, int orientation);

    /** showInteractionVideoAd */
    public abstract void showInteractionVideo(String type, String adId, Activity activity, int width, int height,
                                              IInteractionCallBack callBack, boolean loadNow, int orientation);

    /** showInteractionAd */
    public abstract boolean showInteraction(String type, String adId, Activity activity, int width, int height,
                                            IInteractionCallBack callBack, boolean loadNow);

    /** IsInteractionVideoPlaying */
    public abstract boolean isInteractionVideoPlaying(String adType);

    /** showBanner: top puts the banner at the top, refresh is its refresh interval in seconds */
    public abstract View showBanner(String type, String adId, Activity activity, ViewGroup container, boolean top,
                                    int refresh, IBannerCallBack callBack);

    /** HideBanner */
    public abstract void setBannerHidden(String adId, boolean hide);

    /** closeBanner */
    public abstract void closeBanner(String adId, String adType);

    /** setBannerRefresh */
    public abstract void setBannerRefresh(String adId, int refreshSeconds);

    /** preloadBannerAd */
    public abstract void preloadBanner(Context context, String adId, int width, int height, float verticalOffsetPercent);

    /** preloadBannerAdNoShow */
    public abstract void preloadBannerNoShow(Context context, String adId, int width, int height, float verticalOffsetPercent);

    /** showNativeAd */
    public abstract View loadNativeExpressAd(String type, Activity activity, SizeType sizeType, String adId, ViewGroup container,
                                             int widthDp, int heightDp, boolean nocache, INativeCallBack callBack);

    /** getNativeExAd */
    public abstract void bindNativeViews(Activity activity, String type, String adId, INativeExViews callBack);

    /** preloadNativeAd */
    public abstract void preloadNativeAd(Context context, String adId, int widthDp, int heightDp);

    /** preloadNativeExAd */
    public abstract void preloadNativeExAd(Context context, String adId, int widthDp);

    /** closeNativedAd */
    public abstract void closeNativeAd(String adId, String adType);

    /** closeFeedAd */
    public abstract void closeFeedAd(String adId, String adType);

    /** preloadSplashAd */
    public abstract void loadSplash(Context context, String adId);

    /** showSplash: logo is the drawable shown under the splash ad (0 for none) */
    public abstract void showSplashAd(Context context, String type, String adId, String srcId, boolean allowJump, int logo);
}
