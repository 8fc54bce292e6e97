/*
 * Walks LaunchActivity through the start-up flow. On first launch it shows the privacy dialog,
 * then it stores consent, signs in through AliHelper, asks for storage permissions and starts
 * MainActivity. Sign-in answers arrive from a worker thread, so the helpers poll the main looper
 * with short sleeps. Login and logout events published on the shared EventPublisher steer the
 * flow. The stored preferences are cleared before each test so that consent starts unset.
 */
package com.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ess.game.R;
import com.h5.gamesdk.AliHelper;
import com.h5.utils.PrivacyDialog;
import com.h5.utils.SPUtils;
import com.h5.utils.StoreInfo;
import com.h5.view.PermissionsDialog;
import com.umeng.commonsdk.UMConfigure;

import cn.tornevia.sdk.shell.even.EventPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * The two storage permissions the launcher asks for, in the order the permission results below
     * follow.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void clearStore() {
        // Clears every stored flag, consent included, so each test starts as a first launch.
        SPUtils.getinstance().getEditer().clear().commit();
    }

    private static void grantStorage() {
        // Granting both permissions up front lets the flow pass the permission step and go on to
        // MainActivity.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Runs the main looper until the SDK's worker thread has answered and an activity was started. */
    private static Intent awaitStarted(LaunchActivity activity) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about five seconds in all, and returns null if
        // nothing was started.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** After sign-in, missing storage permissions are asked for. */
    private static void awaitPermissionRequest(LaunchActivity activity) throws InterruptedException {
        // Uses the same polling budget, but asserts instead of returning, so the caller can go
        // straight to answering the request.
        for (int i = 0; i < 100 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void agreeStoresConsentSignsInAndStartsMain() throws Exception {
        grantStorage();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        // Agreeing closes the dialog, stores consent and sets off sign-in.
        dialog.findViewById(R.id.privacy_agree).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(StoreInfo.isUserAgree());
        Intent next = awaitStarted(activity);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // By the time MainActivity starts, login is recorded, the launcher is finishing and
        // UMConfigure reports itself initialised.
        assertTrue(AliHelper.isIsLogin());
        assertTrue(activity.isFinishing());
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void secondLaunchSkipsTheDialog() throws Exception {
        grantStorage();
        StoreInfo.userAgree();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // With consent already stored, no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSecondLoginSuccessStartsNothing() throws Exception {
        grantStorage();
        StoreInfo.userAgree();
        // Publishing a logout first makes this launch sign in, so the login success below arrives
        // after a completed sign-in.
        EventPublisher.instance().publish(AliHelper.EVENT_LOGOUT_SUCC, "logout");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNotNull(awaitStarted(activity));

        // A later login success, after the first one has already led to MainActivity, must not
        // start another activity.
        EventPublisher.instance().publish(AliHelper.EVENT_LOGIN_SUCC, "sid");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backInTheGameExitsThroughTheSdk() throws Exception {
        grantStorage();
        StoreInfo.userAgree();
        // Signed out, so this launch signs in again and the exit reaches this launcher.
        EventPublisher.instance().publish(AliHelper.EVENT_LOGOUT_SUCC, "logout");
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = awaitStarted(launcher);
        MainActivity game = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        // Back in the game goes through the SDK's exit, which finishes the game and sends the
        // launcher to the home screen.
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(game.isFinishing());
        // The home intent is started from the launcher, not from the game.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void disagreeStartsNothingAndFinishes() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.privacy_disagree).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(StoreInfo.isUserAgree());
        // Polling the full budget shows that no activity is ever started after a refusal.
        assertNull(awaitStarted(activity));
    }

    @Test
    public void resumeAfterLogoutSignsInAgain() throws Exception {
        grantStorage();
        StoreInfo.userAgree();
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        awaitStarted(controller.get());

        EventPublisher.instance().publish(AliHelper.EVENT_LOGOUT_SUCC, "logout");
        // The logout event alone flags that sign-in is needed and clears the login state.
        assertTrue(AliHelper.isNeedSignin());
        assertFalse(AliHelper.isIsLogin());

        // Resuming after that starts a new sign-in, which completes on the worker thread, so poll
        // until login is recorded.
        controller.pause().resume();
        for (int i = 0; i < 100 && !AliHelper.isIsLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AliHelper.isIsLogin());
        assertFalse(AliHelper.isNeedSignin());
    }

    @Test
    public void deniedPermissionThatMayBeAskedAgainShowsTheAskAgainDialog() throws Exception {
        StoreInfo.userAgree();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Storage is not granted here, so sign-in leads to a permission request. Wait for it
        // before answering.
        awaitPermissionRequest(activity);
        // Setting the rationale to true for the first permission marks its denial as one that may
        // be asked again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);

        // Request code 100, with the first permission denied and the second granted.
        activity.onRequestPermissionsResult(100, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionsDialog);
        // The positive button is the one a user presses to ask again.
        dialog.findViewById(R.id.permission_positive).performClick();
        // Asking again inside the 30 minutes after a refusal goes on to the game instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permanentDenialShowsTheDialogThatOpensSettings() throws Exception {
        StoreInfo.userAgree();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        awaitPermissionRequest(activity);

        // Both permissions are denied and no rationale is set, which the activity treats as a
        // permanent denial.
        activity.onRequestPermissionsResult(100, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionsDialog);
        dialog.findViewById(R.id.permission_positive).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The positive button then opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    @Test
    public void showDialogTipsShowsItsText() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // Only the message and the button text are given. The message must land in the tips view
        // of the latest alert dialog.
        activity.ShowDialogTips("网络不可用", "确定", null);

        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络不可用", ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
    }
}
