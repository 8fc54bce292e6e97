/*
 * Robolectric tests of the UCGameSdk singleton, watched through a registered receiver that records
 * the events it hears. The first initSdk reports event 1 later, so the init helper polls for it. A
 * repeat initSdk reports 1 again, straight away. After init, login, logout, exit and pay each add
 * their SdkCore event, in call order. Misuse throws: login before init, a null activity, and a bad
 * execute or privacy-manager argument. A receiver that has been unregistered records nothing more.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.SdkCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCGameSdkTest {
    /** A game's receiver: records each event it hears, and the session id of a login. */
    public static class GameReceiver extends SDKEventReceiver {
        /**
         * Thread-safe list and volatile session, because init's wait loop reads them on the test
         * thread while events may be added on another.
         */
        final List<Integer> heard = new CopyOnWriteArrayList<>();
        volatile String session = "";

        /**
         * Event 1 is the event the init helper waits for.
         */
        @Subscribe(event = 1)
        public void onInitSucc(String msg) { heard.add(1); }

        @Subscribe(event = 2)
        public void onInitFailed(String msg) { heard.add(2); }

        @Subscribe(event = SdkCore.EVENT_LOGIN_SUCC)
        public void onLoginSucc(String sid) { session = sid; heard.add(SdkCore.EVENT_LOGIN_SUCC); }

        @Subscribe(event = SdkCore.EVENT_LOGOUT_SUCC)
        public void onLogoutSucc(String msg) { heard.add(SdkCore.EVENT_LOGOUT_SUCC); }

        @Subscribe(event = SdkCore.EVENT_EXIT)
        public void onExit(String msg) { heard.add(SdkCore.EVENT_EXIT); }

        @Subscribe(event = SdkCore.EVENT_PAY_FAIL)
        public void onPayFail(String msg) { heard.add(SdkCore.EVENT_PAY_FAIL); }
    }

    /**
     * One instance shared by every test, which is why setUp first publishes the exit event.
     */
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;
    private GameReceiver receiver;

    @Before
    public void setUp() {
        // The singleton outlives a test: event 202 (the loaded SDK exiting) takes it back to IDLE.
        EventPublisher.instance().publish(202, "exit");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        receiver = new GameReceiver();
        // Registered fresh in each test and removed in tearDown, so a receiver from an earlier
        // test records nothing later.
        sdk.registerSDKEventReceiver(receiver);
    }

    @After
    public void tearDown() {
        sdk.unregisterSDKEventReceiver(receiver);
    }

    private void init() throws Exception {
        sdk.initSdk(activity, new SDKParams());
        // Waits up to 10 seconds, checking every 10 ms, for event 1 from the first init.
        long end = System.currentTimeMillis() + 10000;
        while (!receiver.heard.contains(1) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Runs anything posted to the main looper before the check. An extra event delivered there
        // would then appear in heard and fail the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), receiver.heard);
    }

    @Test
    public void initDeliversEventOneAndAgainWithoutReloading() throws Exception {
        init();

        // Already initialised: 1 comes back at once, on this thread, with no load behind it.
        sdk.initSdk(activity, new SDKParams());
        // The repeat init added its 1 before returning, with no wait or looper idle.
        assertEquals(Arrays.asList(1, 1), receiver.heard);
    }

    @Test
    public void loginLogoutExitAndPayReachTheSdk() throws Exception {
        init();

        sdk.login(activity, new SDKParams());
        sdk.logout(activity, null);
        sdk.exit(activity, null);
        // An amount of "6.00" is passed, and the pay call ends in EVENT_PAY_FAIL.
        sdk.pay(activity, new SDKParams().put("amount", "6.00"));

        assertEquals(Arrays.asList(1, SdkCore.EVENT_LOGIN_SUCC, SdkCore.EVENT_LOGOUT_SUCC,
                SdkCore.EVENT_EXIT, SdkCore.EVENT_PAY_FAIL), receiver.heard);
        // The login-success event carried a non-empty session id.
        assertFalse(receiver.session.isEmpty());
    }

    @Test
    public void misuseIsRefused() throws Exception {
        // Checked before init: login is refused without a completed initSdk.
        assertThrows(AliNotInitException.class, () -> sdk.login(activity, new SDKParams()));
        init();

        assertThrows(AliLackActivityException.class, () -> sdk.login(null, new SDKParams()));
        // execute is refused both with no "data" parameter and with "data" set to "x".
        assertThrows(IllegalArgumentException.class, () -> sdk.execute(activity, new SDKParams()));
        assertThrows(IllegalArgumentException.class,
                () -> sdk.execute(activity, new SDKParams().put("data", "x")));
        assertThrows(IllegalArgumentException.class, () -> sdk.setPrivacyManager(null));
    }

    @Test
    public void unregisteredReceiverHearsNothingMore() throws Exception {
        init();
        sdk.unregisterSDKEventReceiver(receiver);

        sdk.login(activity, new SDKParams());
        // Even a repeat init, which otherwise reports 1 at once, is not heard by the removed
        // receiver.
        sdk.initSdk(activity, new SDKParams());
        assertEquals(Arrays.asList(1), receiver.heard);
        assertTrue(receiver.session.isEmpty());
    }
}
