/*
 * Checks, in a Robolectric activity, that a loading overlay can be shown and then dismissed twice
 * in a row without an error. The main looper is drained after each call so that posted window work
 * has run before the next step.
 */
package cn.uc.gamesdk.overlay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingOverlayTest {
    @Test
    public void dismissingTwiceRemovesTheOverlayOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingOverlay overlay = new LoadingOverlay();
        assertTrue(overlay.show(activity));
        // Drain queued main-thread work so the overlay is on the window before the first dismiss.
        shadowOf(Looper.getMainLooper()).idle();

        overlay.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is already off the window: a second dismiss leaves it be.
        overlay.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
