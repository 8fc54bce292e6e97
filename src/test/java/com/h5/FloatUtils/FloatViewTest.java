/*
 * Exercises the floating button view that is added to an activity's window. The button toggles a
 * menu, and the menu's two entries open bundled pages in AppWebView. Dragging one float window
 * moves only that window's layout, and on a portrait tablet screen ViewUtils.SCALE follows the
 * short side. Views are found through the shadow window manager, matched by the activity that owns
 * them.
 */
package com.h5.FloatUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ess.game.R;
import com.h5.activity.AppWebView;
import com.h5.activity.MainActivity;
import com.h5.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    /**
     * Matching on the context keeps another activity's float view, built in the same test, from
     * being returned.
     */
    private static FloatView floatView(Activity activity) {
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatView && view.getContext() == activity) {
                return (FloatView) view;
            }
        }
        throw new AssertionError("no float view");
    }

    /**
     * Idles the main looper after the click so that any posted start has run before the next
     * intent is read.
     */
    private static void assertOpens(MainActivity activity, View button, String page) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("linkUrl"));
    }

    @Test
    public void floatButtonTogglesTheMenuAndItsWordsOpenThePages() {
        // MainActivity adds its float view by itself during setup. No explicit createWindow call
        // is needed here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FloatView view = floatView(activity);
        View menu = view.findViewById(R.id.fw_menuview);
        View button = view.findViewById(R.id.fw_float_btn);

        // The first click shows the menu, and each later click flips it between VISIBLE and GONE.
        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        button.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        assertOpens(activity, view.proxyBtn, "file:///android_asset/privacy.html");
        assertOpens(activity, view.agreementBtn, "file:///android_asset/agreement.html");
    }

    @Test
    public void eachFloatWindowMovesOnlyItsOwnView() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindow.createWindow(first);
        FloatWindow.createWindow(second);
        FloatView dragged = floatView(first);
        // Record the second view's y before the drag, to show afterwards that it did not move.
        int secondY = ((WindowManager.LayoutParams) floatView(second).getLayoutParams()).y;

        // A touch at y 50 sets this view's LayoutParams.y to 50, so the touch position maps
        // straight to the window position.
        dragged.getTouchCallback().onTouch(0, 50);

        assertEquals(50, ((WindowManager.LayoutParams) dragged.getLayoutParams()).y);
        assertEquals(secondY, ((WindowManager.LayoutParams) floatView(second).getLayoutParams()).y);
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp-port-mdpi")
    public void aPortraitTabletScalesByItsShortSide() {
        // Setting up MainActivity computes ViewUtils.SCALE from the screen size given in the
        // Config qualifiers.
        Robolectric.buildActivity(MainActivity.class).setup();
        // 3:4 is wider than 9:16, so the scale is 600/720, not 800/1280.
        assertEquals(600f / 720, ViewUtils.SCALE, 0.001f);
    }
}
