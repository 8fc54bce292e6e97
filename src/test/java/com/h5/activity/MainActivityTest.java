/*
 * Tests MainActivity as the host of the game. It serves the bundled game from a local HTTP server
 * and loads it into its WebView, and it rewrites intercepted requests. It exposes JavaScript
 * bridges for storage, ads and device info, and it covers the game with a splash layer. Requests
 * are fed to the client's shouldInterceptRequest through a minimal WebResourceRequest, and small
 * JDK HttpServer instances on free ports supply the remote files. The platform WebView behind
 * mWebView is reached through its shadow to read loaded URLs, evaluated scripts and registered
 * bridges.
 */
package com.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds and resumes the activity, then drains the main looper so posted loading work has run.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView page(MainActivity activity) {
        // getView gives the android.webkit view that Robolectric can shadow.
        return shadowOf((android.webkit.WebView) activity.mWebView.getView());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo reads to the end of the stream, so this returns the whole body decoded as
        // UTF-8.
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void loadsTheBundledPageFromTheLocalServerAndInjectsTheHook() throws Exception {
        MainActivity activity = start();
        String url = page(activity).getLastLoadedUrl();
        // The port changes from run to run, so only the shape of the URL is checked.
        assertTrue(url, url.matches("http://localhost:\\d+/game/index\\.html"));

        // Fetching over real HTTP shows the server is up and that the HTML it serves already
        // contains the gameapi hook.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("text/html", connection.getContentType());
        assertTrue(read(connection.getInputStream()).contains("window.gameapi"));
        // Game files under a root /Assets/ folder are read from its lower-case copy.
        URL rooted = new URL(url.replace("/game/index.html", "/Assets/probe.txt"));
        assertEquals("probe", read(rooted.openStream()).trim());

        android.webkit.WebView view = (android.webkit.WebView) activity.mWebView.getView();
        // Firing onPageFinished by hand makes the client evaluate its injected script, which
        // mentions gameStorage.
        page(activity).getWebViewClient().onPageFinished(view, url);
        String js = page(activity).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("javascript:"));
        assertTrue(js.contains("gameStorage"));
    }

    @Test
    public void huhuScriptComesBackWithoutTheLoadAdCall() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/huhu.js", exchange -> {
            byte[] body = "start();HUHU_showLoadAd();end();".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            MainActivity activity = start();
            final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/huhu.js";
            // The client is called directly, without the WebView. The body checked below can only
            // have come from this server, so the client fetched the URL itself.
            WebResourceResponse response = activity.mWebView.getWebViewClient()
                    .shouldInterceptRequest(activity.mWebView, new Request(url));

            assertEquals("text/html", response.getMimeType());
            assertEquals("start();end();", read(response.getData()));
        } finally {
            // Stopping with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void interceptedFilesComeBackWhole() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The line comment placed before the removed call checks that the removal leaves the
        // comment's text and its line break intact.
        serve(server, "/huhu.js", "start();// note\nHUHU_showLoadAd();end();");
        // Only the lower-case path is served, so an answer for /game/Assets/ means the path was
        // rewritten.
        serve(server, "/game/assets/a.txt", "lower-case copy");
        server.start();
        try {
            MainActivity activity = start();
            String root = "http://127.0.0.1:" + server.getAddress().getPort();
            com.tencent.smtt.sdk.WebViewClient client = activity.mWebView.getWebViewClient();

            // The line comment ends at its line break.
            assertEquals("start();// note\nend();",
                    read(client.shouldInterceptRequest(activity.mWebView, new Request(root + "/huhu.js")).getData()));
            // A file asked for under /Assets/ comes from the lower-case folder.
            assertEquals("lower-case copy",
                    read(client.shouldInterceptRequest(activity.mWebView, new Request(root + "/game/Assets/a.txt")).getData()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Answers every request under path with status 200 and the body encoded as UTF-8.
     */
    private static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void storageBridgeKeepsItems() {
        // The storage bridge is the object the page sees as gameStorage.
        MainActivity.gameStorage storage = (MainActivity.gameStorage) page(start()).getJavascriptInterface("gameStorage");

        storage.setItem("score", "42");
        assertEquals("42", storage.getItem("score"));
        storage.removeItem("score");
        // A removed key reads back as null, not as an empty string.
        assertNull(storage.getItem("score"));
    }

    @Test
    public void storageBridgeListsAndClearsOnlyThisGamesKeys() {
        MainActivity activity = start();
        MainActivity.gameStorage storage = (MainActivity.gameStorage) page(activity).getJavascriptInterface("gameStorage");
        // Writes a key belonging to another game straight into the gameXStorage MMKV store. It
        // must survive clear().
        MMKV kv = MMKV.mmkvWithID("gameXStorage", MMKV.MULTI_PROCESS_MODE);
        kv.encode("other.game_level", "3");
        storage.setItem("a", "1");
        storage.setItem("b", "2");

        // The order of key(i) is not fixed, so the two keys are compared as a set.
        assertEquals(Set.of("a", "b"), Set.of(storage.key(0), storage.key(1)));
        // An index past the last key gives null.
        assertNull(storage.key(2));
        storage.clear();
        assertNull(storage.key(0));
        assertNull(storage.getItem("a"));
        assertEquals("3", kv.decodeString("other.game_level", null));
    }

    @Test
    public void adBridgesAnswerThePage() {
        MainActivity activity = start();
        MainActivity.admanager ads = (MainActivity.admanager) page(activity).getJavascriptInterface("admanager");
        // The device info bridge returns a JSON string whose screen size matches the display
        // metrics.
        JSONObject info = JSONObject.parseObject(ads.getSystemDeviceInfo());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getIntValue("screenWidth"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, info.getIntValue("screenHeight"));

        // reward_ad answers by calling qg.callJS() on the page once the main looper has run.
        ads.reward_ad();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:qg.callJS()", page(activity).getLastEvaluatedJavascript());

        // The app's own ad config is not readable, so there is no reward slot.
        ((MainActivity.AndroidBridge) page(activity).getJavascriptInterface("androidBridge")).ja_showReward(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.gameapi.aj_showRewardFail()", page(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void splashLayerCoversTheGameUntilTenSecondsPass() {
        // GameLoader keeps its state in static fields, so they are reset before the activity
        // starts.
        GameLoader.mActivity = null;
        GameLoader.bShow = false;
        start();
        View splash = GameLoader.splashView;
        assertNotNull(splash);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // Moves the main looper's clock ahead ten seconds so the delayed hide runs.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(View.INVISIBLE, splash.getVisibility());
        assertNull(GameLoader.splashView);
        // After the hide, the static splash reference is dropped and bShow turns true.
        assertTrue(GameLoader.bShow);
    }

    /**
     * A GET request for a sub-resource that carries only a URL. It is neither a redirect nor a
     * gesture, and it returns null headers.
     */
    private static final class Request implements WebResourceRequest {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        @Override
        public android.net.Uri getUrl() {
            return android.net.Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return false;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return null;
        }
    }
}
