/*
 * Robolectric tests of SimpleRequest.post, whose target url comes from a route.json file that
 * setUp writes under the app's data folder. "service" entries match the exact names in scope, and
 * a "prefix" entry matches names beginning with its scope. Other names go to a default url. The
 * tests check data echoed from the request, the failure codes for a 404, an HTML reply and an
 * undecryptable envelope, and the url that SimpleRequest logs.
 */
package cn.uc.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.Params;
import cn.uc.gamesdk.server.ApiServer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleRequestTest {
    /**
     * The account field is sent under "account"; the success test finds it at data.account.
     */
    public static class Login extends Params {
        @Key("account")
        public String account;
    }

    /** The SDK's API server stand-in, and a foreign server whose replies are not the API's. */
    private static ApiServer api;
    private static HttpServer foreign;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Both servers are started once per class, reused by every test and stopped in
        // stopServers.
        if (api == null) {
            api = ApiServer.start();
            // Port 0 makes the system pick a free port; the route file reads it back with
            // getAddress().getPort().
            foreign = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            foreign.createContext("/", exchange -> {
                // Paths ending in ".html" get an HTML page, and all others get the JSON envelope
                // below.
                boolean html = exchange.getRequestURI().getPath().endsWith(".html");
                // 15 bytes: no AES block, so the "d" of the envelope cannot be decrypted.
                byte[] body = (html ? "<html>portal</html>" : "{\"c\":200,\"d\":\"AAAAAAAAAAAAAAAAAAAA\"}").getBytes();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            foreign.start();
        }
        activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityHolder.setActivity(activity);
        String other = "http://127.0.0.1:" + foreign.getAddress().getPort() + "/";
        // Same server with "/api" swapped for "/gone", the path that answers 404 in
        // failuresComeBackAsTheirCodes.
        String gone = api.getUrl().replace("/api", "/gone");
        // Rewritten before every test, so it always carries the current server urls.
        File route = new File(activity.getFilesDir().getParent(), "ucgamesdk/config/route.json");
        route.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(route)) {
            // "account.html" and "account.sealed" both go to the foreign server; the service name
            // decides which of its bodies comes back. The "pay" prefix sends "pay.create" to the
            // api url plus "/v2".
            writer.write("{\"route\":["
                    + "{\"type\":\"service\",\"scope\":[\"account.login\"],\"url\":\"" + api.getUrl() + "\"},"
                    + "{\"type\":\"service\",\"scope\":[\"account.gone\"],\"url\":\"" + gone + "\"},"
                    + "{\"type\":\"service\",\"scope\":[\"account.html\",\"account.sealed\"],\"url\":\"" + other + "\"},"
                    + "{\"type\":\"prefix\",\"scope\":[\"pay\"],\"url\":\"" + api.getUrl() + "/v2\"}]}");
        }
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        foreign.stop(0);
    }

    @Test
    public void postComesBackWithDataBuiltFromTheRequest() throws Exception {
        ParamInfo info = new ParamInfo();
        info.setGameId(7);
        // Game id 7 set here comes back under data.game.gameId.
        GameParams.INSTANCE.setGameParams(info);
        Login login = new Login();
        login.account = "player1";

        ApiResponse response = SimpleRequest.create("account.login").post(login);

        assertTrue(response.isSuccess());
        assertTrue(response.responseId > 0);
        JSONObject data = new JSONObject(response.getData());
        assertEquals("account.login", data.getString("service"));
        assertEquals(7, data.getJSONObject("game").getInt("gameId"));
        assertEquals("player1", data.getJSONObject("data").getString("account"));
    }

    @Test
    public void failuresComeBackAsTheirCodes() {
        // HttpClient reads a non-2xx reply (here a 404) as a network error.
        assertEquals(-5, SimpleRequest.create("account.gone").post(new Login()).getCode());
        // An HTML reply gives CODE_CRYPTO_ERROR. The JSON envelope with an undecryptable "d" gives
        // CODE_REQUEST_ERROR.
        assertEquals(ApiResponse.CODE_CRYPTO_ERROR, SimpleRequest.create("account.html").post(new Login()).getCode());
        assertEquals(ApiResponse.CODE_REQUEST_ERROR, SimpleRequest.create("account.sealed").post(new Login()).getCode());
    }

    @Test
    public void servicesWithoutRouteGoToPrefixThenDefault() {
        ApiResponse prefixed = SimpleRequest.create("pay.create").post(new Login());
        assertTrue(prefixed.isSuccess());
        // The logged url is the route url, "/", the service name, then "?" and the query.
        assertTrue(postedUrl().startsWith(api.getUrl() + "/v2/pay.create?"));

        // With no network the post goes nowhere (-3), so the default url is only logged.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-3, SimpleRequest.create("other.ping").post(new Login()).getCode());
        assertTrue(postedUrl().startsWith("http://logs.example/ng/client/other.ping?"));
        // A name with no dot and no route of its own goes to the default url as well.
        assertEquals(-3, SimpleRequest.create("ping").post(new Login()).getCode());
        assertTrue(postedUrl().startsWith("http://logs.example/ng/client/ping?"));
    }

    /** The url of the last post, as SimpleRequest logs it. */
    private static String postedUrl() {
        // Stays empty if no matching log line exists. Otherwise the text after "url=" from the
        // last "SimpleRequest.post" line under the "UCGameSdk" tag wins.
        String url = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
            int at = item.msg.indexOf("url=");
            if (item.msg.contains("SimpleRequest.post") && at >= 0) {
                url = item.msg.substring(at + 4);
            }
        }
        return url;
    }
}
