/*
 * Counts PathLoadingView's bitmap draws through a Canvas subclass: a laid-out view draws no logo
 * before startAnimation, and one draw after startAnimation(200, 100) must make fifty.
 */
package com.ss.lib_ads.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathLoadingViewTest {
    private int logos;

    @Test
    public void drawsItsLogoAfterStartAnimation() {
        PathLoadingView view = new PathLoadingView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 100);
        // Only the drawBitmap overload taking a Matrix is counted; draws through other overloads
        // leave logos unchanged.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                logos++;
            }
        };
        view.draw(canvas);
        assertEquals(0, logos);

        view.startAnimation(200, 100);
        view.draw(canvas);
        assertEquals(50, logos);
    }
}
