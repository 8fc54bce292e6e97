/*
 * Shows one express banner from the NGAdSdk in a view container. The container is either one the
 * caller passes or a FrameLayout added over the activity content at the top or bottom. showBanner
 * picks the container and calls loadAd, which builds the placement and the listeners; a loaded ad
 * then goes through showAd into the container. After a load error or an ad show, the listeners
 * post refreshTask on the handler, and autoLoad reloads with the same placement and listeners, so
 * loadAd must run first. The dislike callback and closeBanner end that chain, and refreshInterval,
 * in seconds, sets its delay.
 */
package com.ss.lib_ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGExpressAd;
import cn.alletia.nga.config.AdPlacement;
import cn.alletia.nga.dislike.NGAdDislike;

import com.ss.lib_ads.AdsManager;
import com.ss.lib_ads.IBannerCallBack;
import com.ss.lib_ads.utils.ADLog;
import com.ss.lib_ads.utils.ScreenUtils;

import java.util.List;

public class BannerAd {
    /**
     * Set only when the user picks a dislike option and cleared by showBanner; while it is set, no
     * reload is posted.
     */
    private boolean adShown = false;
    /**
     * Set by closeBanner and cleared by showBanner; only onError reads it.
     */
    private boolean closed;
    /**
     * Seconds between reloads; it only grows, through setRefreshInterval or showBanner.
     */
    private int refreshInterval = 30;
    private Context context;
    private Handler handler = new Handler();
    private Activity activity;
    private ViewGroup expressContainer;
    public String TAG = "BannerAd";
    private String codeId;
    private String slotId;
    private AdPlacement placement;
    private IBannerCallBack callback;
    private String closeReason;
    private NGExpressAd expressAd;
    private NGAdBase.ExpressAdListener loadListener;
    private NGExpressAd.ExpressAdInteractionListener interactionListener;
    private NGAdDislike.DislikeInteractionCallback dislikeCallback;
    /**
     * Builds the placement that autoLoad later reuses, asking for a 320 by 50 dp image converted
     * to pixels by ScreenUtils, and creates the listeners that autoLoad and showAd rely on.
     */
    private void loadAd(){
        ADLog.i(TAG, "loadad");
        AdPlacement.Builder builder = new AdPlacement.Builder();
        builder.setCodeId(codeId);
        int w = ScreenUtils.dp2px(activity, 320);
        int h = ScreenUtils.dp2px(activity, 50);
        ADLog.i(TAG, "loadad w:" + w+",h:"+h);
        builder.setImageAcceptedSize(w, h);
        placement = builder.build();
        NGAdBase manager = NGAdSdk.getAdManager().createAdNative(activity);
        initListeners();
        manager.loadBannerExpressAd(placement, loadListener);
    }
    /**
     * Runs on the main-thread Handler created with this object; each load error or first show
     * posts it again in place of one still pending, so one chain of reloads runs until adShown is
     * set or the banner is closed.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            autoLoad();
        }
    };
    /**
     * Reloads with the placement and listeners made by the last loadAd, so it depends on loadAd
     * having run; a new codeId is picked up only by the next showBanner.
     */
    private void autoLoad() {
        ADLog.d(TAG, "autoLoad");
        NGAdBase manager = NGAdSdk.getAdManager().createAdNative(activity);
        manager.loadBannerExpressAd(placement, loadListener);
    }
    /**
     * Puts the first ad of the last load into the container only when its mediation manager
     * reports ready; otherwise it only logs, and the container keeps whatever it held.
     */
    private void showAd() {
        if (expressAd != null) {
            if (expressAd.getMediationManager() != null && expressAd.getMediationManager().isReady()) {
                expressAd.setExpressInteractionListener(interactionListener);
                expressAd.setDislikeCallback(activity, dislikeCallback);
                expressAd.uploadDislikeEvent("mediation_dislike_event");
                View bannerView = expressAd.getExpressAdView();
                if (bannerView != null && expressContainer != null) {
                    ADLog.d(TAG, "showAd addView");
                    // Clearing first keeps one banner in the container, so each reload swaps the
                    // old view for the new one.
                    expressContainer.removeAllViews();
                    expressContainer.addView(bannerView);
                    // This makes the container visible again even after setHidden(true), since
                    // every banner that is put in resets it.
                    expressContainer.setVisibility(View.VISIBLE);
                } else {
                    ADLog.d(TAG, "showAd bannerView:" + bannerView + ",mExpressContainer=" + expressContainer);
                }
            } else {
                ADLog.d(TAG, "showAd not ready");
            }
        } else {
            ADLog.d(TAG, "showAd NULL");
        }
    }
    /**
     * Only raises the interval: with 30 set, a call with 20 keeps 30 and one with 45 makes it 45.
     * A refresh already posted keeps its old delay.
     */
    public void setRefreshInterval(int refresh)
    {
        ADLog.i(TAG, "setBannerRefresh:" + refreshInterval +"==>"+refresh);
        if (refresh > refreshInterval) {
            refreshInterval = refresh;
        }
    }
    /**
     * Resets the per-show state, picks the container, starts a load and returns the container,
     * which is visible but empty until showAd fills it. activity must be non-null, since its
     * hashCode is taken before any check.
     */
    public View showBanner(String slotId, String codeId, Activity activity, ViewGroup container, boolean top, int refresh, IBannerCallBack callback) {
        ADLog.i(TAG, "showAd:" + container + "," + refresh);
        // A passed container is emptied before use, even when it is the one already held.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (refresh > refreshInterval) {
            refreshInterval = refresh;
        }
        adShown = false;
        this.callback = callback;
        this.codeId = codeId;
        this.slotId = slotId;
        closed = false;
        // Activities are matched by hashCode, so the same activity keeps the held container when
        // no new one is passed.
        boolean sameActivity = false;
        int activityHash = activity.hashCode();
        if (this.activity != null && activityHash == this.activity.hashCode()) {
            sameActivity = true;
        }
        // Stored before createContainer, whose landscape branch reads this.activity for the dp
        // conversion.
        this.activity = activity;
        //切换activity 或者没有容器
        if (!sameActivity) {
            // For a new activity the old container is emptied and dropped, so the banner is not
            // drawn into the previous activity's layout.
            if (expressContainer != null) {
                expressContainer.removeAllViews();
                expressContainer = null;
            }
            if (container != null) {
                expressContainer = container;
            } else {
                createContainer(activity, top);
            }
            // Moves the container to the end of its parent's child order so the banner is drawn
            // above the activity content.
            expressContainer.bringToFront();
        } else {
            if (container != null) {
                expressContainer = container;
                expressContainer.bringToFront();
            } else if (expressContainer == null) {
                createContainer(activity, top);
                expressContainer.bringToFront();
            }
        }
        // The container is shown right away, empty; the banner view is added later from
        // onExpressAdLoad.
        loadAd();
        setVisible(true);
        return expressContainer;
    }
    /**
     * Does nothing without a container, such as after closeBanner; GONE rather than INVISIBLE, so
     * a hidden banner takes no layout space.
     */
    public void setVisible(boolean visible) {
        if (expressContainer == null) {
            return;
        }
        if (visible) {
            expressContainer.setVisibility(View.VISIBLE);
        } else {
            expressContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Detaches and drops the container, so the next showBanner builds or takes a new one; a
     * refresh already posted to the handler is cancelled here.
     */
    public void closeBanner(String reason)
    {
        ADLog.i(TAG, "closeAd:" + reason);
        handler.removeCallbacks(refreshTask);
        if (expressContainer != null) {
            this.setVisible(false);
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            // Detaching from the parent takes a created container out of the activity content; a
            // passed container is removed from its layout as well.
            ViewParent vparent = expressContainer.getParent();
            if (vparent != null) {
                ((ViewGroup)vparent).removeView(expressContainer);
            }
            expressContainer = null;
        }
        closeReason = reason;
        closed = true;
    }
    public void setHidden(boolean hidden) {
        setVisible(!hidden);
    }
    /**
     * Builds the three listeners anew on each loadAd; they read the fields at call time, so the
     * callback and container of the latest showBanner are the ones used.
     */
    private void initListeners() {
        loadListener = new NGAdBase.ExpressAdListener() {
            @Override
            public void onError(final int errCode, final String errMsg) {
                ADLog.d(TAG, "onError: " + "errCode: " + errCode + ", errMsg: " + errMsg + "," +adShown);
                // Retries after refreshInterval seconds, e.g. 30 gives a delay of 30000 ms; no
                // retries are scheduled once the user has dismissed the ad or closed the banner.
                if (!adShown && !closed) {
                    //失败一直加载下一个
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 1000 * refreshInterval);
                }
            }
            @Override
            public void onExpressAdLoad(final List<NGExpressAd> result) {
                // Only the first ad of the list is used; an empty or null list neither shows
                // anything nor posts a refresh here.
                if (result != null && result.size() > 0) {
                    ADLog.d(TAG,"onExpressAdLoad:" + result.size());
                    expressAd = result.get(0);
                    showAd();
                }else{
                    ADLog.d(TAG, "banner load success, but list is null");
                }
            }
        };
        interactionListener = new NGExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(final View view, final int i) {
                ADLog.d(TAG, "onAdClicked");
                if (callback != null) {
                    callback.OnClick();
                }
            }
            @Override
            public void onAdShow(final View view, final int i) {
                ADLog.d(TAG, "onAdShow " + adShown);
                if (callback != null) {
                    callback.OnShow(0);
                }
                if (!adShown) {
                    //成功后按刷新间隔加载下一个
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 1000 * refreshInterval);
                }
            }
        };
        dislikeCallback = new NGAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(final int position, final String value, final boolean enforce) {
                // Setting adShown stops the reload chain, because both onError and onAdShow only
                // post when it is false; the refresh already posted is taken off too.
                adShown = true;
                handler.removeCallbacks(refreshTask);
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                }
                if (callback != null) {
                    // The close reason sent to the callback is the fixed string shown, whatever
                    // option the user picked.
                    callback.OnClose("ali");
                }
                ADLog.d(TAG, "onSelected");
            }

            @Override
            public void onCancel() {

            }
            @Override
            public void onShow() {

            }
        };
    }
    public void onLoadEvent(Context context, String type, int screenw, int screenh, float factor){
    }
    public void onShowEvent(Context context, String type, int loadw, int loadh, float factor){
    }
    /**
     * Adds a hidden white FrameLayout over the activity content, centred horizontally at the
     * bottom or, with top, at the top; with a null activity no container is made.
     */
    private void createContainer(Activity activity, boolean top) {
        if (activity == null) {
            return;
        }
        FrameLayout.LayoutParams lp;
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (top) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        //竖屏
        if (AdsManager.GetInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int w = displayMetrics.widthPixels;
            expressContainer = new FrameLayout(activity);
            // Full width at a 320:50 ratio: a width of 1080 gives 1080 / 6.4 = 168.75, cut to 168
            // px high.
            lp = new FrameLayout.LayoutParams(w,(int)(w/6.4) , gravity);
            expressContainer.setBackgroundColor(Color.WHITE);
            expressContainer.setVisibility(View.GONE);
            activity.addContentView(expressContainer, lp);
            ADLog.d(TAG, "CreateRelativeLayout 竖屏:" + expressContainer+","+top+",w:"+w);
        } else {
            // In other orientations the box is the same 320 by 50 dp requested in loadAd.
            int w = ScreenUtils.dp2px(this.activity, 320);
            int h = ScreenUtils.dp2px(this.activity, 50);
            expressContainer = new FrameLayout(activity);
            lp = new FrameLayout.LayoutParams(w, h, gravity);
            expressContainer.setBackgroundColor(Color.WHITE);
            expressContainer.setVisibility(View.GONE);
            activity.addContentView(expressContainer, lp);
            ADLog.d(TAG, "CreateRelativeLayout 横屏:" + expressContainer+","+top+",w:"+w);
        }
    }
}
