/*
 * Adapts the NG ad SDK to the AdPlatform interface for the ALI platform type. Reward, banner and
 * interstitial calls are forwarded to helper objects, with one InteractionAd created lazily per ad
 * id. Native express and splash ads are loaded here. A preload stores the loaded ad by ad id, and
 * the next show takes it out of the map, so each preloaded ad is used once. Showing a splash
 * builds a full-screen layer. If the ad is still loading, its load callback shows it into that
 * layer. Skips, timeouts and load errors remove the layer and notify SplashManager.
 */
package com.ss.lib_ads.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGExpressAd;
import cn.alletia.nga.ad.NGSplashAd;
import cn.alletia.nga.config.AdPlacement;
import cn.alletia.nga.dislike.NGAdDislike;

import com.ss.lib_ads.IBannerCallBack;
import com.ss.lib_ads.IInteractionCallBack;
import com.ss.lib_ads.INativeCallBack;
import com.ss.lib_ads.INativeExViews;
import com.ss.lib_ads.IRewardVideoCallBack;
import com.ss.lib_ads.InitCallBack;
import com.ss.lib_ads.PlatformType;
import com.ss.lib_ads.SplashManager;
import com.ss.lib_ads.base.AdPlatform;
import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.utils.ADLog;
import com.ss.lib_ads.utils.ScreenUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ALI platform: banners through BannerAd, interstitials and interstitial videos through one
 * InteractionAd per ad id, reward videos through RewardVideoAd; splash and native express ads are
 * done here with the ad SDK's splash and express ads.
 */
public class AliPlatform extends AdPlatform {
    private static final String TAG = "AliPlatform";

    private final BannerAd banner = new BannerAd();
    private final RewardVideoAd reward = new RewardVideoAd();
    /**
     * Filled lazily by interaction() and never emptied here, so an ad id keeps its InteractionAd
     * for the platform's lifetime.
     */
    private final Map<String, InteractionAd> interactions = new HashMap<>();
    /**
     * Native express ads preloaded per ad id, and the view each native type shows in.
     */
    private final Map<String, NGExpressAd> nativeAds = new HashMap<>();
    private final Map<String, View> nativeViews = new HashMap<>();
    /**
     * Splash ads preloaded per ad id, the ad ids whose load is pending, and the layer a shown
     * splash waits in (null when none).
     */
    private final Map<String, NGSplashAd> splashAds = new HashMap<>();
    private final Set<String> splashLoading = new HashSet<>();
    private LinearLayout splashLayer;

    @Override
    protected void init(Activity activity, String appId, String name, String channel, String subChannel,
                        boolean usePrivacy, final InitCallBack callBack) {
        ADLog.i(TAG, "init " + name + " channel=" + channel + "," + subChannel);
        // The SDK's failure code and message are joined as code:msg, so 3 and timeout become
        // 3:timeout; a null callBack is tolerated on both paths.
        NGAdSdk.init(appId, new NGAdSdk.InitCallback() {
            @Override
            public void success() {
                if (callBack != null) callBack.onInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                if (callBack != null) callBack.onInitFailed(code + ":" + msg);
            }
        });
    }

    @Override
    public boolean isInitialized() {
        // Reports the SDK's own init state rather than tracking one here.
        return NGAdSdk.isInitSuccess();
    }

    @Override
    public boolean isRewardVideoCached() {
        // Cached and ready both ask RewardVideoAd.checkCanShow, so the two always agree.
        return reward.checkCanShow();
    }

    @Override
    public boolean isRewardReady() {
        return reward.checkCanShow();
    }

    @Override
    public boolean showRewardVideo(String type, String adId, Context context, IRewardVideoCallBack callBack, int orientation) {
        return reward.showAd(type, adId, context, callBack);
    }

    @Override
    public void preloadRewardVideo(Context context, String adId, int orientation) {
        reward.loadAd(context, adId, false);
    }

    @Override
    public boolean isRewardVideoPlaying() {
        return reward.isShowing();
    }

    private InteractionAd interaction(String adId) {
        // Creates the InteractionAd the first time an ad id is used, so even a cache check
        // allocates one.
        return interactions.computeIfAbsent(adId, id -> new InteractionAd());
    }

    @Override
    public boolean isInteractionVideoCached(String adId) {
        // Video and plain interstitials share one InteractionAd per ad id, so both report the same
        // cache state.
        return interaction(adId).isCached();
    }

    @Override
    public boolean isInteractionCached(String adId) {
        return interaction(adId).isCached();
    }

    @Override
    public void loadInteractionAd(Context context, String adId) {
        interaction(adId).loadAd(context, adId, false);
    }

    @Override
    public void preloadInteractionVideo(Context context, String adId, int orientation) {
        interaction(adId).loadAd(context, adId, false);
    }

    @Override
    public void showInteractionVideo(String type, String adId, Activity activity, int width, int height,
                                     IInteractionCallBack callBack, boolean loadNow, int orientation) {
        // Unlike showInteraction, the result of showAd is dropped here.
        interaction(adId).showAd(type, adId, activity, width, height, callBack);
    }

    @Override
    public boolean showInteraction(String type, String adId, Activity activity, int width, int height,
                                   IInteractionCallBack callBack, boolean loadNow) {
        return interaction(adId).showAd(type, adId, activity, width, height, callBack);
    }

    @Override
    public boolean isInteractionVideoPlaying(String adType) {
        // Any interstitial currently shown counts as playing, whatever adType is asked about.
        for (InteractionAd ad : interactions.values()) {
            if (ad.isShown()) return true;
        }
        return false;
    }

    @Override
    public View showBanner(String type, String adId, Activity activity, ViewGroup container, boolean top,
                           int refresh, IBannerCallBack callBack) {
        return banner.showBanner(type, adId, activity, container, top, refresh, callBack);
    }

    @Override
    public void setBannerHidden(String adId, boolean hide) {
        // One BannerAd serves every ad id, so hiding, closing and refresh act on it whatever adId
        // is passed.
        banner.setHidden(hide);
    }

    @Override
    public void closeBanner(String adId, String adType) {
        banner.closeBanner(adType);
    }

    @Override
    public void setBannerRefresh(String adId, int refreshSeconds) {
        banner.setRefreshInterval(refreshSeconds);
    }

    @Override
    public void preloadBanner(Context context, String adId, int width, int height, float verticalOffsetPercent) {
        banner.onLoadEvent(context, adId, width, height, verticalOffsetPercent);
    }

    @Override
    public void preloadBannerNoShow(Context context, String adId, int width, int height, float verticalOffsetPercent) {
        banner.onShowEvent(context, adId, width, height, verticalOffsetPercent);
    }

    private void loadNative(Context context, String adId, int width, int height, NGAdBase.ExpressAdListener listener) {
        // Width and height become the accepted image size, and 0 is passed through unchanged for
        // an open side.
        AdPlacement placement = new AdPlacement.Builder().setCodeId(adId).setImageAcceptedSize(width, height).build();
        NGAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(placement, listener);
    }

    /**
     * Hands listener the ad preloaded for adId unless nocache asks for a fresh one, else loads one.
     */
    private void takeNative(Context context, String adId, int width, int height, boolean nocache,
                            NGAdBase.ExpressAdListener listener) {
        // remove makes each preloaded ad single-use; with nocache the preloaded ad stays in the
        // map for a later call.
        NGExpressAd cached = nocache ? null : nativeAds.remove(adId);
        if (cached != null) {
            // A cached ad is delivered synchronously, before takeNative returns.
            listener.onExpressAdLoad(Collections.singletonList(cached));
        } else {
            loadNative(context, adId, width, height, listener);
        }
    }

    private void preloadNative(Context context, final String adId, int width, int height) {
        loadNative(context, adId, width, height, new NGAdBase.ExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADLog.d(TAG, "native preload " + adId + " failed: " + msg);
            }

            @Override
            public void onExpressAdLoad(List<NGExpressAd> ads) {
                // Only the first ad of the batch is kept, and it replaces any earlier preload for
                // this ad id.
                nativeAds.put(adId, ads.get(0));
            }
        });
    }

    /**
     * Percent takes a size as percent of the screen, Pixel as dp; 0 leaves that side open.
     */
    private static int nativeSize(Context context, SizeType sizeType, int size, int screen) {
        // Anything but Pixel is read as a percent; for example, Percent 50 on a 1080-pixel-wide
        // screen gives 1080*50/100 = 540, and a size of 0 or below gives 0.
        if (size <= 0) return 0;
        return sizeType == SizeType.Pixel ? ScreenUtils.dp2px(context, size) : screen * size / 100;
    }

    @Override
    public View loadNativeExpressAd(String type, final Activity activity, SizeType sizeType, String adId, ViewGroup container,
                                    int widthDp, int heightDp, boolean nocache, final INativeCallBack callBack) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = nativeSize(activity, sizeType, widthDp, dm.widthPixels);
        int h = nativeSize(activity, sizeType, heightDp, dm.heightPixels);
        // Without a container, a new frame is added to the activity at bottom centre, using full
        // width or wrap height for any side that is 0.
        if (container == null) {
            container = new FrameLayout(activity);
            activity.addContentView(container, new FrameLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
                    h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        // The container is remembered per native type so closeNative can remove it; a later load
        // of the same type replaces the entry.
        nativeViews.put(type, container);
        // Effectively-final copy for the listener, because container may have been reassigned
        // above.
        final ViewGroup box = container;
        takeNative(activity, adId, w, h, nocache, new NGAdBase.ExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callBack != null) callBack.OnLoadFailed(msg);
            }

            @Override
            public void onExpressAdLoad(List<NGExpressAd> ads) {
                NGExpressAd ad = ads.get(0);
                // onAdLoaded fires before the view is attached, and OnShow follows only when the
                // SDK reports the ad shown, always with 0.
                if (callBack != null) callBack.onAdLoaded();
                ad.setExpressInteractionListener(new NGExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (callBack != null) callBack.OnClick();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if (callBack != null) callBack.OnShow(0);
                    }
                });
                ad.setDislikeCallback(activity, new NGAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Disliking clears the container but leaves it on screen and in
                        // nativeViews until closeNative runs.
                        box.removeAllViews();
                        if (callBack != null) callBack.OnClose();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
                // Clearing first keeps a single ad in the container when the same box is reused.
                box.removeAllViews();
                box.addView(ad.getExpressAdView());
            }
        });
        // Returned at once; a fresh load fills it later, while a cached ad has already been placed
        // by now.
        return container;
    }

    @Override
    public void bindNativeViews(final Activity activity, String type, String adId, final INativeExViews callBack) {
        // Uses any preloaded ad for adId, and otherwise loads one with size 0 by 0; the view is
        // handed to the caller instead of being placed here.
        takeNative(activity, adId, 0, 0, false, new NGAdBase.ExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                callBack.OnAdShowFailed(msg);
            }

            @Override
            public void onExpressAdLoad(List<NGExpressAd> ads) {
                NGExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new NGExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        callBack.OnAdClick();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        callBack.OnAdShow(0);
                    }
                });
                ad.setDislikeCallback(activity, new NGAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        callBack.OnAdDislike();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
                // The view goes to the caller tagged with the ALI platform value, for the caller
                // to place.
                callBack.OnViewRender(ad.getExpressAdView(), PlatformType.ALI.value());
            }
        });
    }

    @Override
    public void preloadNativeAd(Context context, String adId, int widthDp, int heightDp) {
        // Both sides are converted from dp here, unlike loadNativeExpressAd, which may use
        // percentages.
        preloadNative(context, adId, ScreenUtils.dp2px(context, widthDp), ScreenUtils.dp2px(context, heightDp));
    }

    @Override
    public void preloadNativeExAd(Context context, String adId, int widthDp) {
        // Height 0 leaves the height open.
        preloadNative(context, adId, ScreenUtils.dp2px(context, widthDp), 0);
    }

    /**
     * Takes the native view of adType off the screen.
     */
    private void closeNative(String adType) {
        View view = nativeViews.remove(adType);
        // The view is detached only if it still has a parent; the map entry is dropped either way.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void closeNativeAd(String adId, String adType) {
        closeNative(adType);
    }

    @Override
    public void closeFeedAd(String adId, String adType) {
        // Feed ads share the native view map, keyed by adType.
        closeNative(adType);
    }

    @Override
    public void loadSplash(Context context, final String adId) {
        // Splash placements carry only the code id, with no size.
        AdPlacement placement = new AdPlacement.Builder().setCodeId(adId).build();
        // Marked as pending so that showSplashAd does not start a second load for the same ad id.
        splashLoading.add(adId);
        NGAdSdk.getAdManager().createAdNative(context).loadSplashAd(placement, new NGAdBase.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                splashLoading.remove(adId);
                // An error surfaces only when a splash layer is on screen and waiting; a failed
                // preload is silent.
                if (splashLayer != null) {
                    removeSplash();
                    SplashManager.getInstance().dispatchNoAdError(true, msg);
                }
            }

            @Override
            public void onSplashAdLoad(NGSplashAd ad) {
                splashLoading.remove(adId);
                // A waiting layer shows the ad at once; otherwise the ad is kept for the next
                // showSplashAd.
                if (splashLayer != null) {
                    showSplash(ad);
                } else {
                    splashAds.put(adId, ad);
                }
            }
        });
    }

    /**
     * Covers the activity with a layer holding the splash ad over the logo; the ad is the one
     * preloaded for adId, else the one still loading for it, else loaded now. allowJump is left
     * to the ad, which always offers a skip.
     */
    @Override
    public void showSplashAd(Context context, String type, String adId, String srcId, boolean allowJump, int logo) {
        // context must be an Activity; otherwise the cast throws ClassCastException.
        Activity activity = (Activity) context;
        splashLayer = new LinearLayout(activity);
        splashLayer.setOrientation(LinearLayout.VERTICAL);
        splashLayer.setBackgroundColor(Color.WHITE);
        // Height 0 with weight 1 lets this frame fill all space above the logo; it is child 0,
        // where showSplash draws.
        splashLayer.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (logo != 0) {
            ImageView image = new ImageView(activity);
            image.setImageResource(logo);
            // The logo strip is 100 dp tall; a logo of 0 means no strip, so the frame fills the
            // whole layer.
            splashLayer.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(activity, 100)));
        }
        activity.addContentView(splashLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layer is set before the lookup, so a load still in flight shows into it when it
        // finishes.
        NGSplashAd ad = splashAds.remove(adId);
        if (ad != null) {
            showSplash(ad);
        } else if (!splashLoading.contains(adId)) {
            loadSplash(context, adId);
        }
    }

    private void showSplash(NGSplashAd ad) {
        // dispatchAdLoaded fires when the ad is placed, which for a preloaded ad is later than
        // when the SDK loaded it.
        SplashManager.getInstance().dispatchAdLoaded();
        ad.setSplashInteractionListener(new NGSplashAd.SplashInteractionListener() {
            @Override
            public void onAdShow() {
                SplashManager.getInstance().dispatchAdShow(0);
            }

            @Override
            public void onAdClicked() {
                SplashManager.getInstance().dispatchAdClick();
            }

            @Override
            public void onAdSkip() {
                SplashManager.getInstance().dispatchAdSkip();
                // A skip is reported and then handled like a timeout: the layer is removed and
                // dismiss is dispatched.
                onAdTimeOver();
            }

            @Override
            public void onAdTimeOver() {
                removeSplash();
                SplashManager.getInstance().dispatchAdDismiss();
            }
        });
        // Draws into the weighted frame at child 0, so splashLayer must already be set, as
        // showSplashAd does.
        ad.showSplashView((ViewGroup) splashLayer.getChildAt(0));
    }

    private void removeSplash() {
        if (splashLayer != null && splashLayer.getParent() != null) {
            ((ViewGroup) splashLayer.getParent()).removeView(splashLayer);
        }
        // Cleared even when the layer was already detached, so later load results and errors no
        // longer target a layer.
        splashLayer = null;
    }
}
