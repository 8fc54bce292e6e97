/*
 * Robolectric tests of AdsManager's banner, interstitial, reward video, splash and native flows
 * over the NGAdSdk and NGAdBase classes, which post each answer to the main looper instead of
 * calling back inside the request. Each test therefore idles the looper after a request before
 * checking results. Callbacks are proxies that append each method name to events, so assertions
 * compare call sequences. Some tests reach private fields of the library by reflection to fire SDK
 * listener methods by hand and to inspect the banner's pending refresh.
 */
package com.ss.lib_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ss.lib_ads.base.AdPlatform;
import com.ss.lib_ads.enums.SizeType;

import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsManagerTest {
    /**
     * One ali platform with one placement per ad type; the first argument of each call below names
     * one of these types, and reward_x names none.
     */
    private static final String CONFIG = "[{\"platform\":\"ali\",\"appId\":\"5001\",\"name\":\"game\",\"items\":["
            + "{\"type\":\"banner\",\"adId\":\"b1\"},{\"type\":\"interaction\",\"adId\":\"i1\"},"
            + "{\"type\":\"video\",\"adId\":\"v1\"},{\"type\":\"reward\",\"adId\":\"r1\"},"
            + "{\"type\":\"splash\",\"adId\":\"s1\"},{\"type\":\"native\",\"adId\":\"n1\"}]}]";

    /**
     * Shared singleton; setUp calls init on it again before every test with a new activity.
     */
    private final AdsManager ads = AdsManager.GetInstance();
    /**
     * Names of callback methods in call order, filled by every recorder proxy of the current test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ViewGroup content;

    /** A callback of any of the library's interfaces that writes down the name of each call. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString land on the events list itself, so printing a proxy
            // shows the list and is not recorded as a call.
            if (method.getDeclaringClass() == Object.class) return method.invoke(events, args);
            events.add(method.getName());
            return null;
        }));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, which is enough
        // for the zero-delay answers of the ad SDK classes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private field of the ad library, e.g. the listener it gave the ad SDK. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private void clickWord(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the word; with no match get(0) throws and the
        // test fails.
        found.get(0).performClick();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's content frame, where the tests expect the library to attach banner,
        // native and splash views.
        content = activity.findViewById(android.R.id.content);
        // init answers true at once, but onInitSuccess reaches the callback only after the looper
        // idles, as the first test checks.
        assertTrue(ads.init(activity, CONFIG, Configuration.ORIENTATION_PORTRAIT, recorder(InitCallBack.class)));
    }

    @Test
    public void initReportsSuccessAndNeedsAppId() {
        idle();
        assertEquals(Arrays.asList("onInitSuccess"), events);
        assertTrue(ads.isInit());

        // Without appId, init refuses with false straight away.
        String noAppId = "[{\"platform\":\"ali\",\"name\":\"game\",\"items\":[]}]";
        assertFalse(ads.init(activity, noAppId, Configuration.ORIENTATION_PORTRAIT, recorder(InitCallBack.class)));
    }

    @Test
    public void bannerShowsClosesHidesAndGoes() {
        idle();
        events.clear();
        View box = ads.showBanner("banner", activity, null, false, 30, recorder(IBannerCallBack.class));
        idle();
        // After idling, the banner's container sits in the content frame holding one ad view, and
        // OnShow was recorded once.
        assertSame(content, box.getParent());
        assertEquals(1, ((ViewGroup) box).getChildCount());
        assertEquals(Arrays.asList("OnShow"), events);

        // The close word on the ad view empties the container and records OnClose without any
        // idle.
        clickWord(box, "关闭");
        assertEquals(0, ((ViewGroup) box).getChildCount());
        assertEquals(Arrays.asList("OnShow", "OnClose"), events);
        // The refresh posted at the show does not bring the closed banner back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, ((ViewGroup) box).getChildCount());
        assertEquals(Arrays.asList("OnShow", "OnClose"), events);

        // Hiding keeps the container attached but GONE; only closeBanner detaches it.
        ads.HideBanner("banner", true);
        assertEquals(View.GONE, box.getVisibility());
        ads.closeBanner("banner");
        assertNull(box.getParent());
    }

    @Test
    public void bannerRefreshRunsOneChainAndStopsAtClose() throws Exception {
        idle();
        ads.showBanner("banner", activity, null, false, 30, recorder(IBannerCallBack.class));
        idle();
        ads.showBanner("banner", activity, null, false, 30, recorder(IBannerCallBack.class));
        idle();
        events.clear();
        // The second show's refresh takes the place of the first one's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Had both refresh chains survived, these 31 seconds would record two OnShow calls.
        assertEquals(Arrays.asList("OnShow"), events);

        // Closing the banner takes its pending refresh off the handler.
        Object banner = field(AdPlatform.forPlatform(PlatformType.ALI), "banner");
        Handler handler = (Handler) field(banner, "handler");
        Runnable refresh = (Runnable) field(banner, "refreshTask");
        assertTrue(handler.hasCallbacks(refresh));
        ads.closeBanner("banner");
        assertFalse(handler.hasCallbacks(refresh));
    }

    @Test
    public void interstitialsShowThenCloseAndPreloadCaches() {
        idle();
        events.clear();
        ads.showInteractionAd("interaction", activity, 100, 100, recorder(IInteractionCallBack.class));
        idle();
        ads.showInteractionVideoAd(activity, 100, 100, recorder(IInteractionCallBack.class), false);
        idle();
        // Load events are dropped because only the show and close order of the two interstitials
        // is checked.
        events.removeIf("onAdLoad"::equals);
        assertEquals(Arrays.asList("OnAdShow", "OnAdClose", "OnAdShow", "OnAdClose"), events);

        // The interstitial video counts as playing from its show to its close.
        List<Boolean> playing = new ArrayList<>();
        ads.showInteractionVideoAd(activity, 100, 100, (IInteractionCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInteractionCallBack.class}, (proxy, method, args) -> {
                    // Samples the playing flag during OnAdShow; the list must end up holding one
                    // true, and the flag must be false once the looper has idled past the close.
                    if (method.getName().equals("OnAdShow")) playing.add(ads.IsInteractionVideoPlaying("video"));
                    return null;
                }), false);
        idle();
        assertEquals(Arrays.asList(true), playing);
        assertFalse(ads.IsInteractionVideoPlaying("video"));

        // Asked for while its preload is still pending, the interstitial shows the ad it brings.
        events.clear();
        // No idle between preload and show: a single onAdLoad in the events means the show used
        // the pending load rather than starting a second.
        ads.preLoadInteraction("interaction", activity);
        ads.showInteractionAd("interaction", activity, 100, 100, recorder(IInteractionCallBack.class));
        idle();
        assertEquals(Arrays.asList("onAdLoad", "OnAdShow", "OnAdClose"), events);

        // The show used up the preloaded ad, so nothing is cached until a new preload is answered.
        assertFalse(ads.InteractionCached("interaction"));
        ads.preLoadInteraction("interaction", activity);
        idle();
        assertTrue(ads.InteractionCached("interaction"));
    }

    @Test
    public void rewardVideoRewardsAndClosesUnknownSlotFails() {
        idle();
        events.clear();
        assertTrue(ads.showRewardVideo("reward", activity, recorder(IRewardVideoCallBack.class)));
        idle();
        // indexOf gives -1 for a missing name, so the check fails if onAdReward is absent, or if
        // onAdClosed is absent or comes first; the message prints the events.
        assertTrue(events.toString(), events.indexOf("onAdReward") >= 0
                && events.indexOf("onAdReward") < events.indexOf("onAdClosed"));

        // A preloaded ad can show; checking and showing in one turn shows it once.
        ads.preloadRewardAd("reward", activity, 0, 0);
        idle();
        events.clear();
        assertTrue(ads.isRewardVideoCached());
        ads.showRewardVideo("reward", activity, recorder(IRewardVideoCallBack.class));
        idle();
        assertEquals(1, events.stream().filter("onAdReward"::equals).count());

        events.clear();
        // An unknown placement is refused synchronously: false and onError before any idle.
        assertFalse(ads.showRewardVideo("reward_x", activity, recorder(IRewardVideoCallBack.class)));
        assertEquals(Arrays.asList("onError"), events);
    }

    @Test
    public void rewardVideoSdkAnswersAreTakenOnceValidOnlyAndFailuresReported() throws Exception {
        idle();
        // A ready ad is used up first, so the next show loads its own.
        ads.showRewardVideo("reward", activity, recorder(IRewardVideoCallBack.class));
        idle();
        events.clear();
        ads.showRewardVideo("reward", activity, recorder(IRewardVideoCallBack.class));
        idle();
        // The ali platform's private reward object holds the load listener, the ready ad and the
        // interaction listener this test fires by hand.
        Object reward = field(AdPlatform.forPlatform(PlatformType.ALI), "reward");
        // The SDK also answers that load with onRewardVideoCached.
        ((NGAdBase.RewardVideoAdListener) field(reward, "loadListener"))
                .onRewardVideoCached((NGRewardVideoAd) field(reward, "readyAd"));
        idle();
        // The late cached answer must not produce a second load or show event.
        assertEquals(1, events.stream().filter("onAdLoad"::equals).count());
        assertEquals(1, events.stream().filter("onAdShown"::equals).count());

        events.clear();
        NGRewardVideoAd.RewardAdInteractionListener plays =
                (NGRewardVideoAd.RewardAdInteractionListener) field(reward, "interactionListener");
        // A reward arriving with its first argument false records no event.
        plays.onRewardArrived(false, 0, new Bundle());
        assertEquals(Arrays.asList(), events);

        // A video that fails to play is reported and stops counting as playing; shown again, the
        // used ad is refused the same way.
        ads.preloadRewardAd("reward", activity, 0, 0);
        idle();
        ads.showRewardVideo("reward", activity, recorder(IRewardVideoCallBack.class));
        ((NGRewardVideoAd.RewardAdInteractionListener) field(reward, "interactionListener")).onVideoError();
        assertFalse(ads.IsRewardVideoPlaying());
        ads.showRewardVideo("reward", activity, recorder(IRewardVideoCallBack.class));
        // The two onError calls come from the failed video and from showing the already used ad
        // again; both arrive without idling.
        assertEquals(Arrays.asList("onAdLoad", "onError", "onError"), events);
        assertFalse(ads.IsRewardVideoPlaying());
        // Lets the tasks these calls posted run before the test ends.
        idle();
    }

    @Test
    public void splashEventsReachTheCallback() {
        idle();
        events.clear();
        int views = content.getChildCount();
        // The splash view is added to the content frame after one idle and is gone again within
        // five seconds of looper time, after onAdDismiss.
        ads.showSplash("splash", activity, "", R.drawable.ad_logo, true, recorder(ISpashCallBack.class));
        idle();
        assertEquals(views + 1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdDismiss"), events);
        assertEquals(views, content.getChildCount());

        events.clear();
        ads.preloadSplashAd("splash", activity);
        idle();
        ads.showSplash("splash", activity, "", 0, true, recorder(ISpashCallBack.class));
        idle();
        // Clicking the skip control ends the splash at once: onAdSkip precedes onAdDismiss and the
        // view is already removed, with no wait.
        clickWord(content, "跳过");
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdSkip", "onAdDismiss"), events);
        assertEquals(views, content.getChildCount());

        // Shown before its preload answers, the splash waits for that ad.
        events.clear();
        ads.preloadSplashAd("splash", activity);
        ads.showSplash("splash", activity, "", 0, true, recorder(ISpashCallBack.class));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A single onAdLoaded in the list shows no second load was made.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdDismiss"), events);
    }

    @Test
    public void nativeAdRendersIntoItsContainer() {
        idle();
        events.clear();
        View box = ads.showNativeAd("native", activity, SizeType.Percent, null, 0, 40, true, recorder(INativeCallBack.class));
        idle();
        // The native container sits in the content frame with one ad view; onAdLoaded comes before
        // OnShow.
        assertSame(content, box.getParent());
        assertEquals(1, ((ViewGroup) box).getChildCount());
        assertEquals(Arrays.asList("onAdLoaded", "OnShow"), events);

        ads.closeNativedAd("native");
        assertNull(box.getParent());
    }
}
