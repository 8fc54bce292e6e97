/*
 * Calls LockScreenReceiver.onReceive directly with two intents and checks its static screen flag:
 * ACTION_SCREEN_OFF clears it and ACTION_USER_PRESENT sets it again.
 */
package com.ss.lib_ads.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenReceiverTest {
    @Test
    public void screenOffThenUserPresent() {
        // isScreenOn is static, so the value set here stays with the class after the test.
        LockScreenReceiver receiver = new LockScreenReceiver();

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(LockScreenReceiver.isScreenOn());

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(LockScreenReceiver.isScreenOn());
    }
}
