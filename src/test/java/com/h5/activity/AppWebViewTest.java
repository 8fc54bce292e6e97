/*
 * Checks AppWebView, an activity that shows a page in a WebView under a title. It covers how
 * GameHelper starts it, finishing when there is no linkUrl, and how its JavaScript bridge sets the
 * activity result. It also covers handing a download to the system after confirmation, ignoring
 * bridge calls from a page on another site, and tightening mixed-content settings after a
 * certificate error. Helpers build the activity from an intent and fetch the bridge object
 * registered as wb_js_object.
 */
package com.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ess.game.R;
import com.h5.utils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppWebViewTest {
    private static final String PAGE = "file:///android_asset/privacy.html";

    /**
     * setup runs create, start and resume, so the page has already been requested when this
     * returns.
     */
    private static AppWebView open(Intent intent) {
        return Robolectric.buildActivity(AppWebView.class, intent).setup().get();
    }

    private static Intent page(String title) {
        return new Intent(RuntimeEnvironment.getApplication(), AppWebView.class)
                .putExtra("linkUrl", PAGE).putExtra("title", title);
    }

    /**
     * The bridge is read back from the shadow WebView under the name the page uses to call it.
     */
    private static AppWebView.InJavaScriptLocalObj bridge(AppWebView activity) {
        WebView webView = activity.findViewById(R.id.dialog_webview);
        return (AppWebView.InJavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("wb_js_object");
    }

    @Test
    public void gameHelperOpensThePageWithItsTitle() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameHelper.getInstance().init(game);
        GameHelper.getInstance().openDialogWebView(PAGE, "《隐私政策》", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), started.getComponent().getClassName());

        // The intent GameHelper built is used unchanged, so this also checks that it carries the
        // page and title extras the activity reads.
        AppWebView activity = open(started);

        assertEquals(PAGE, shadowOf((WebView) activity.findViewById(R.id.dialog_webview)).getLastLoadedUrl());
        assertEquals("《隐私政策》", ((TextView) activity.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void withoutLinkUrlItFinishes() {
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), AppWebView.class)).isFinishing());
    }

    @Test
    public void pageResultsReachTheCaller() {
        AppWebView activity = open(page("活动"));
        // Each bridge call overwrites the activity result, so the later jumpTo replaces the reward
        // result instead of adding to it.
        bridge(activity).giveReward("100金币");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AppWebView.RESULT_FREEGET, shadow.getResultCode());
        assertEquals("100金币", shadow.getResultIntent().getStringExtra("rewards"));

        bridge(activity).jumpTo("https://example.com/next");
        assertEquals(AppWebView.RESULT_JUMPTO, shadow.getResultCode());
        assertEquals("https://example.com/next", shadow.getResultIntent().getStringExtra("jumpTo"));

        // Back resets the result code to 0 and finishes the activity.
        activity.onBackPressed();
        assertEquals(0, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmingADownloadHandsItsUrlToTheSystem() {
        AppWebView activity = open(page("活动"));
        WebView webView = activity.findViewById(R.id.dialog_webview);
        // The download listener first asks for confirmation in an alert dialog. Nothing is started
        // until its positive button is pressed.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.apk", "", "", "", 0);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a.apk", view.getDataString());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoResultsThroughTheBridge() {
        AppWebView activity = open(page("活动"));
        WebView webView = activity.findViewById(R.id.dialog_webview);
        // Once a page on another host starts loading, the bridge ignores later calls, so the
        // result keeps its default.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://ads.example.net/offer.html", null);

        bridge(activity).giveReward("100金币");
        bridge(activity).jumpTo("https://ads.example.net/next");

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCertificateErrorLetsNoPlainContentIntoSecurePages() {
        AppWebView activity = open(page("活动"));
        WebView webView = activity.findViewById(R.id.dialog_webview);
        // SslErrorHandler has no public constructor, so one is built by reflection. The SslError
        // argument is passed as null.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView,
                ReflectionHelpers.callConstructor(SslErrorHandler.class), (SslError) null);

        // After the error, the settings refuse plain content inside secure pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }
}
