/*
 * Adds one FloatView per activity as an application window over that activity. createWindow skips
 * activities already recorded, scales the view, and wires the drag callback to update the window
 * layout. It then adds the view with left, vertically centred gravity and flags that leave focus
 * and outside touches to the activity beneath.
 */
package com.h5.FloatUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.h5.utils.Utils;
import com.h5.utils.ViewUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class FloatWindow {

    /**
     * Static and replaced on each add, so these describe only the most recently created window.
     */
    public static ViewManager mWindowManager;
    public static LayoutParams params;


    /**
     * Weak keys let a destroyed activity drop out without explicit removal; only key presence is
     * read, never the Integer.
     */
    private static Map<Activity, Integer> addedMap = new WeakHashMap<>();

    /**
     * 创建悬浮窗
     *
     * @param activity 上下文环境
     */

    public static void createWindow(final Activity activity) {

        Utils.i("FloatWindow-createWindow():" + activity.getClass().getName());

        if (addedMap.containsKey(activity)) {
            Utils.i("add arleady");
            return;
        }

        // Scale must be set before the FloatView is built, because its fields and layout use
        // ViewUtils.scaleViewSize.
        ViewUtils.initScreenScale(activity);
        final FloatView floatView = new FloatView(activity);
        floatView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ViewUtils.relayoutViewHierarchy(floatView);

        floatView.setTouchCallback(new FloatView.TouchCallback() {
            @Override
            public void onTouch(int x, int y) {
                // Uses the LayoutParams attached at addView, so drags work only once the view has
                // been added.
                LayoutParams viewParams = (LayoutParams) floatView.getLayoutParams();
                viewParams.x = x;
                viewParams.y = y;
                activity.getWindowManager().updateViewLayout(floatView, viewParams);
            }
        });

        params = new LayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.type = LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Matches FloatView's initial y, so drag deltas start from the window's real offset.
        params.y = -ViewUtils.scaleViewSize(100);
        params.flags = LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        ;
        params.format = PixelFormat.RGBA_8888;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        Utils.i("FloatWindow.addView(floatView, params)");
        mWindowManager.addView(floatView, params);
        Utils.i("FloatWindow.addView(floatView, params), ok.");

        // Recorded only after addView returns, so if addView throws the activity stays unrecorded
        // and a later call tries again.
        if (!addedMap.containsKey(activity)) {
            addedMap.put(activity, 1);
        }
    }
}
