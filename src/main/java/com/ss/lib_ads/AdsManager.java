/*
 * A process-wide facade that routes every ad request to the SDK wrapper for the current platform.
 * init must run first: it registers a screen-event receiver, parses the placement config list from
 * JSON (or loads it through DataConfigUtil) and initialises the platform from the config entry
 * whose platform string matches. Each show, preload, cache or close call then turns the caller's
 * ad type into a placement through getAdInfo and hands that placement's id, type and orientation
 * to AdPlatform.forPlatform(mCurrentPlatform). When the type has no placement, most calls do
 * nothing or return false, null or an empty id. Splash listeners are parked in SplashManager,
 * whose dispatch methods forward events to them.
 */
package com.ss.lib_ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ss.lib_ads.base.AdConfig;
import com.ss.lib_ads.base.AdPlatform;
import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.receiver.LockScreenReceiver;
import com.ss.lib_ads.utils.ADLog;
import com.ss.lib_ads.utils.DataConfigUtil;
import com.ss.lib_ads.utils.DeviceUtils;
import com.ss.lib_ads.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public final class AdsManager {

    /**
     * Lazily created singleton; the constructor is private, so GetInstance is the only way to
     * obtain it.
     */
    private static AdsManager mInstance = null;
    /**
     * Every lookup and SDK call uses this platform; it stays ALI unless setPlatform changes it.
     */
    private PlatformType mCurrentPlatform = PlatformType.ALI;

    /**
     * Placement configs; empty until init replaces them with the parsed or loaded list, which may
     * be null when nothing is produced.
     */
    private List<AdConfig> mAdConfigs;
    /**
     * Channel and sub-channel only reach the platform inside init, so SetAdChannel and
     * SetAdSubChannel must be called before init to matter.
     */
    private String mAdChannel = "";

    public String GetPackageName() {
        return mPackageName;
    }

    private String mAdSubChannel = "";

    /**
     * Defaults to "lib_ads" and is overwritten with the host app's package name in init.
     */
    private String mPackageName = "lib_ads";

    /**
     * Set only after init fully succeeds; it is the local record, while isInit asks the platform
     * whether its SDK reports itself initialised.
     */
    private boolean mInit = false;

    /**
     * Forwarded to the platform during init only, so setUsePrivacy must precede init to take
     * effect.
     */
    private boolean mUsePrivacy = true;

    private String mFirstSplashType = "";
    private String mFirstSplashAppId = "";
    private String mFirstSplashAdId = "";
    private String mSrcId = "";
    private long mLastSplashTime = 0;

    /**
     * Statistics listener kept for other ad code to fetch through getAdStatisticsCallback;
     * AdsManager itself does not call it.
     */
    private IAdStatisticsCallback mAdStatisticsCallback;
    private LockScreenReceiver mLockScreenReceiver;

    /**
     * 设置横竖屏
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Starts with an empty list so lookups before init find nothing instead of failing.
     */
    private AdsManager() {
        mAdConfigs = new ArrayList<>();
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static AdsManager GetInstance() {
        if (mInstance == null) {
            mInstance = new AdsManager();
        }
        return mInstance;
    }

    public void setAdStatisticsCallback(IAdStatisticsCallback adStatisticsCallback) {
        mAdStatisticsCallback = adStatisticsCallback;
    }

    public IAdStatisticsCallback getAdStatisticsCallback() {
        return mAdStatisticsCallback;
    }

    public void SetAdChannel(String channel) {
        mAdChannel = channel;
    }

    public void SetAdSubChannel(String channel) {
        mAdSubChannel = channel;
    }

    public void SetLogEnable(boolean enable){
        ADLog.setLogEnable(enable);
    }

    /**
     * Only records the platform type; the Application argument is ignored and the shared instance
     * is returned for chaining.
     */
    @Deprecated
    public AdsManager setPlatform(Application application, PlatformType type) {
        mCurrentPlatform = type;
        return mInstance;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * init overwrites this with its orientation argument, so a value set before init is lost.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * @return 初始化结果
     */
    public boolean init(Activity context, String _jsonData, int orientation, InitCallBack callBack) {
        // SpUtil is prepared first; the package name is then cached for GetPackageName.
        SpUtil.init(context);
        mPackageName = context.getPackageName();
        // From Android P a process may not share a WebView data directory with another process, so
        // any process whose name differs from the package name, i.e. not the main one, gets its
        // own suffix; this has to happen before that process first creates a WebView.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!context.getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }

        mOrientation = orientation;
        IntentFilter filter = new IntentFilter();
        // 屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Highest priority so the lock-screen receiver sees screen events before other receivers;
        // it is registered once, on the application context, so no activity is held by it.
        filter.setPriority(Integer.MAX_VALUE);
        if (mLockScreenReceiver == null) {
            mLockScreenReceiver = new LockScreenReceiver();
            context.getApplicationContext().registerReceiver(mLockScreenReceiver, filter);
        }

        // A non-empty JSON string is parsed directly into AdConfig entries; only an empty or null
        // string falls back to DataConfigUtil.loadConfig.
        if (!TextUtils.isEmpty(_jsonData)) {
            mAdConfigs = JSON.parseArray(_jsonData, AdConfig.class);
        } else {
            mAdConfigs = DataConfigUtil.loadConfig(context, _jsonData);
        }
        // A null list ends init with false before the platform is touched, leaving mInit false.
        if (mAdConfigs == null) {
            ADLog.e("AdsManager", "AdsManager 初始化失" + "");
            return false;
        } else {
            ADLog.d("AdsManager", JSON.toJSONString(mAdConfigs));
        }

        // mInit becomes true only when the platform step also succeeds; a failed init can be
        // retried, and the null check above keeps the receiver from being registered twice.
        if (!InitAdPlatform(context, callBack)) {
            return false;
        }

        mInit = true;

        return true;
    }

    /**
     * Reports the local flag only, not the SDK state.
     */
    public boolean isInitStarted() {
        return mInit;
    }
    public boolean isInit(){
        return AdPlatform.forPlatform(mCurrentPlatform).isInitialized();
    }

    public void setUsePrivacy(boolean usePrivacy) {
        mUsePrivacy = usePrivacy;
    }

    /**
     * Uses the first config whose platform string equals mCurrentPlatform's value; that entry must
     * have a non-empty appId and name, otherwise false. Example: an entry with platform "ali",
     * appId "x" and name "y" matches ALI and starts initPlatform with those values plus the stored
     * channels and privacy flag. When no entry matches, nothing is initialised and true is still
     * returned.
     */
    private Boolean InitAdPlatform(Activity context, InitCallBack callBack) {
        ADLog.i("InitAdPlatform mCurrentPlatform=" + mCurrentPlatform);
        if (mAdConfigs == null || context == null)
            return false;
        for (int i = 0; i < mAdConfigs.size(); i++) {
            AdConfig config = mAdConfigs.get(i);
            if (!TextUtils.equals(config.platform, mCurrentPlatform.value())) continue;
            if(TextUtils.isEmpty(config.appId)||TextUtils.isEmpty(config.name)){
                return false;
            }
            AdPlatform.initPlatform(mCurrentPlatform, context, config.appId, config.name, mAdChannel, mAdSubChannel, mUsePrivacy, callBack);
            break;
        }
        return true;
    }


    /**
     * Scans configs of the given platform and returns the first item whose type matches, so a
     * later duplicate type is never reached; null when configs are missing or nothing matches.
     * Example: items [banner A, banner B] under "ali" make getAdInfo(ALI, "banner") return A.
     */
    private AdConfig.AdItem getAdInfo(PlatformType platform, String adType) {

        if (mAdConfigs == null) {
            return null;
        }
        for (AdConfig config : mAdConfigs) {

            if (!TextUtils.equals(config.platform, platform.value())) continue;
            for (AdConfig.AdItem item : config.items) {
                if (TextUtils.equals(item.type, adType)) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean isRewardVideoCached() {
        return AdPlatform.forPlatform(mCurrentPlatform).isRewardVideoCached();
    }

    /**
     * Without a placement the callback gets an error message and false comes back; otherwise the
     * platform gets the placement's own type, id and orientation, and its answer is returned.
     */
    public boolean showRewardVideo(String adType, Context context, IRewardVideoCallBack callBack) {

        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo == null) {
            if (callBack != null) callBack.onError("找不到广告位");
            return false;
        }
        return AdPlatform.forPlatform(mCurrentPlatform).showRewardVideo(adInfo.type, adInfo.adId, context, callBack, adInfo.orientation);
    }


    /**
     * Shorthand for the overload below with the "video" placement.
     */
    public void showInteractionVideoAd(Activity context, int expressViewWidth,
                                       int expressViewHeght, IInteractionCallBack callBack, boolean bLoadNow) {
        showInteractionVideoAd("video", context, expressViewWidth, expressViewHeght, callBack, bLoadNow);
    }

    /**
     * Checks the cache by the "video" placement's id; when none is configured, the empty id is
     * passed through to the platform.
     */
    public boolean InteractionVideoCached() {
        String interactionAdId = InteractionVideoAdId();
        return AdPlatform.forPlatform(mCurrentPlatform).isInteractionVideoCached(interactionAdId);
    }

    public String InteractionVideoAdId() {

        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, "video");
        if (adInfo == null) {
            return "";
        }
        return adInfo.adId;
    }

    //预加载
    public void preLoadInteraction(String type, Context context) {
        // Silent when the type has no placement; otherwise the platform starts loading the
        // interaction ad by its id.
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, type);
        if (adInfo == null) {
            return;
        }
        AdPlatform.forPlatform(mCurrentPlatform).loadInteractionAd(context, adInfo.adId);
    }

    /**
     * Checks by placement id, passing an empty id when the type is unconfigured.
     */
    public boolean InteractionCached(String type) {
        String interactionAdId = InteractionAdId(type);
        return AdPlatform.forPlatform(mCurrentPlatform).isInteractionCached(interactionAdId);
    }

    public String InteractionAdId(String type) {

        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, type);
        if (adInfo == null) {
            return "";
        }
        return adInfo.adId;
    }

    /**
     * Unlike showInteractionAd, this forwards bLoadNow and the placement's orientation and returns
     * nothing, so a missing placement goes unreported.
     */
    public void showInteractionVideoAd(String adType, Activity context, int expressViewWidth,
                                       int expressViewHeight, IInteractionCallBack callBack, boolean bLoadNow) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo == null) {
            return;
        }

        AdPlatform.forPlatform(mCurrentPlatform).showInteractionVideo(adInfo.type, adInfo.adId, context, expressViewWidth,
                expressViewHeight, callBack, bLoadNow, adInfo.orientation);
    }

    /**
     * Passes false where the video variant forwards bLoadNow, sends no orientation, and returns
     * false when the type has no placement.
     */
    public boolean showInteractionAd(String adType, Activity context, int expressViewWidth,
                                     int expressViewHeight, IInteractionCallBack callBack) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo == null) {
            return false;
        }
        return AdPlatform.forPlatform(mCurrentPlatform).showInteraction(adInfo.type, adInfo.adId, context, expressViewWidth,
                expressViewHeight, callBack, false);

    }

    public void preloadInteractionVideoAd(String adType, Context context, int expressViewWidth, int expressViewHeight) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo == null) return;
        AdPlatform.forPlatform(mCurrentPlatform).preloadInteractionVideo(context,adInfo.adId,adInfo.orientation);


    }
    public boolean IsRewardVideoPlaying() {
        return AdPlatform.forPlatform(mCurrentPlatform).isRewardVideoPlaying();
    }

    /**
     * The platform receives the ad type itself here, not a placement id.
     */
    public boolean IsInteractionVideoPlaying(String adType) {
        return AdPlatform.forPlatform(mCurrentPlatform).isInteractionVideoPlaying(adType);
    }

    /**
     * Returns the platform's banner view, or null when the type has no placement; visible and
     * alpha are forwarded unchanged.
     */
    public View showBanner(String adType, Activity context, ViewGroup container, boolean visible,int alpha, IBannerCallBack callBack) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            return AdPlatform.forPlatform(mCurrentPlatform).showBanner(adInfo.type, adInfo.adId, context, container, visible,alpha, callBack);
        }else {
            return null;
        }
    }

    /**
     * Hides or reveals the banner by placement id.
     */
    public void HideBanner(String adType, boolean bHide) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).setBannerHidden(adInfo.adId,bHide);
        }
    }

    /**
     * The platform receives both the placement id and the original type.
     */
    public void closeBanner(String adType) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).closeBanner(adInfo.adId,adType);
        }
    }
    /**
     * Differs from preloadBannerAd only in calling preloadBannerNoShow instead of preloadBanner.
     */
    public void preloadBannerAdNoShow(String adType, Context context, int width, int height, float verticalOffsetPercent) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadBannerNoShow(context,adInfo.adId,width,height,verticalOffsetPercent);
        }
    }
    public void preloadBannerAd(String adType, Context context, int width, int height, float verticalOffsetPercent) {
       AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadBanner(context,adInfo.adId,width,height,verticalOffsetPercent);
        }
    }

    /**
     * Kept for older callers; behaves exactly like the showNativeAd overload without a size type.
     */
    @Deprecated
    public View showFeedAd(String adType, Activity context, ViewGroup container, int widthDp, int heightDp, boolean nocache, INativeCallBack callBack) {
        return showNativeAd(adType, context, SizeType.Percent, container, widthDp, heightDp, nocache, callBack);
    }

    /**
     * Defaults the size type to SizeType.Percent.
     */
    public View showNativeAd(String adType, Activity context, ViewGroup container, int widthDp, int heightDp, boolean nocache, INativeCallBack callBack) {
        return showNativeAd(adType, context, SizeType.Percent, container, widthDp, heightDp, nocache, callBack);
    }

    /**
     * Null when the type has no placement; otherwise the platform loads an express native ad into
     * the container and its returned view is passed back.
     */
    public View showNativeAd(String adType, Activity context, SizeType sizeType, ViewGroup container, int widthDp, int heightDp, boolean nocache, INativeCallBack callBack) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            return AdPlatform.forPlatform(mCurrentPlatform).loadNativeExpressAd(adInfo.type, context, sizeType, adInfo.adId, container, widthDp, heightDp, nocache, callBack);
        }else {
            return null;
        }
    }


    /**
     * When the type has no placement no callback fires at all.
     */
    public void getNativeExAd(String adType, Activity context, INativeExViews callBack) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);

        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).bindNativeViews(context, adInfo.type, adInfo.adId, callBack);
        }
    }

    public void preloadNativeAd(String adType, Context context, int widthDp, int heightDp) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadNativeAd(context, adInfo.adId, widthDp, heightDp);
        }
    }

    //预加载激励
    public void preloadRewardAd(String adType, Context context, int widthDp, int heightDp) {
        // The placement's orientation is forwarded with its id.
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadRewardVideo(context,adInfo.adId,adInfo.orientation);
        }
    }

    public void preloadNativeExAd(String adType, Context context, int widthDp) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadNativeExAd(context, adInfo.adId, widthDp);
        }
    }

    /**
     * Skips the placement lookup: an empty id and the raw type go to the platform, which does the
     * matching.
     */
    public void closeNativedAd(String adType) {
        AdPlatform.forPlatform(mCurrentPlatform).closeNativeAd("", adType);
    }

    /**
     * Same pattern as closeNativedAd, with an empty id and the raw type.
     */
    public void closeFeedAd(String adType) {
        AdPlatform.forPlatform(mCurrentPlatform).closeFeedAd("", adType);
    }


    //预加载
    public void preloadSplashAd(String name, Context context) {
        // Loads only; showSplash does the display.
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, name);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).loadSplash(context, adInfo.adId);
        }
    }



    /**
     * The listener is installed in SplashManager before the platform is asked to show, so events
     * dispatched there reach this caller. Without a placement no listener is installed and the
     * previous one stays. Either way the first-splash fields are cleared afterwards.
     */
    public void showSplash(String name, Context context, String srcId, int logo,boolean allowJump, ISpashCallBack callBack) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, name);
        if (adInfo != null) {
            SplashManager.getInstance().setCallBack(callBack);
            DeviceUtils.log("AdType=" + mCurrentPlatform);
            AdPlatform.forPlatform(mCurrentPlatform).showSplashAd(context, adInfo.type, adInfo.adId, srcId, allowJump, logo);
        }
        DeviceUtils.log("showSplash:" + srcId);
        setFirstSplashInfo("", "", "", "");
    }

    /**
     * Overwrites all four fields together; showSplash resets them to empty strings.
     */
    public void setFirstSplashInfo(String type, String appid, String adId, String srcId) {
        mFirstSplashType = type;
        mFirstSplashAppId = appid;
        mFirstSplashAdId = adId;
        mSrcId = srcId;
    }

    /**
     * Returns true whatever platform or id is given.
     */
    private boolean getFeedAdCanShow(PlatformType platform, String exAdId) {

        return true;
    }

    /**
     * Splash, interaction, banner and video are allowed, native and feed defer to
     * getFeedAdCanShow, reward asks the platform whether a reward ad is ready, and any other type
     * is refused. A null adType throws NullPointerException, as any switch on a String does.
     */
    private boolean getCanShow(String adType, PlatformType platform, String exAdId) {

        switch (adType) {
            case "splash":
                return true;
            case "interaction":
                return true;
            case "banner":
                return true;
            case "native":
            case "feed":
                return getFeedAdCanShow(platform, exAdId);
            case "reward":

                AdPlatform adPlatform = AdPlatform.forPlatform(platform);
                return adPlatform.isRewardReady();
            case "video":
                return true;
            default:
                return false;
        }
    }

    /**
     * Linear search over the constants by string value; null when none matches. Example: "ali"
     * yields ALI.
     */
    private PlatformType getAdTypeByStr(String str) {

        PlatformType[] platformList = PlatformType.values();
        for (int i = 0; i < platformList.length; i++) {
            PlatformType p = PlatformType.values()[i];

            if (TextUtils.equals(p.value(), str)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Returns {platform value, placement id}, or both null when no platform is set or the type has
     * no placement.
     */
    private String[] getAdTypeAndId(String adType, @Deprecated List<String> filterList) {

        AdConfig.AdItem adInfo;
        String[] ret = {null, null};
        if (mCurrentPlatform != null) {
            adInfo = getAdInfo(mCurrentPlatform, adType);
            if (adInfo != null) {
                ret[0] = mCurrentPlatform.value();
                ret[1] = adInfo.adId;
            }
        }

        return ret;
    }

    /**
     * Preloads up to three placements, each only if configured: "video" and "video_sdk" as
     * interaction videos, and "reward" as a reward video, each with its own orientation.
     */
    public void preloadVideoAd(Context context,int widthDp, int heightDp) {
        AdConfig.AdItem interactionInfo = getAdInfo(mCurrentPlatform, "video");
        if (interactionInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadInteractionVideo(context,interactionInfo.adId,interactionInfo.orientation);
        }

        AdConfig.AdItem videoSdkInfo = getAdInfo(mCurrentPlatform, "video_sdk");
        if (videoSdkInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadInteractionVideo(context,videoSdkInfo.adId,videoSdkInfo.orientation);
        }

        AdConfig.AdItem rewardInfo = getAdInfo(mCurrentPlatform, "reward");
        if (rewardInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).preloadRewardVideo(context,rewardInfo.adId,rewardInfo.orientation);
        }
    }

    /**
     * The refresh interval in seconds is forwarded by placement id.
     */
    public void setBannerRefresh(String adType, int refreshSeconds) {
        AdConfig.AdItem adInfo = getAdInfo(mCurrentPlatform, adType);
        if (adInfo != null) {
            AdPlatform.forPlatform(mCurrentPlatform).setBannerRefresh(adInfo.adId,refreshSeconds);
        }
    }

    public PlatformType getPlatform() {
        return mCurrentPlatform;
    }
}
