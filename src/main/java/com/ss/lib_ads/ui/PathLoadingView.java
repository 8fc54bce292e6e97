/*
 * Draws a fading trail of logo bitmaps circling the view's rectangular edge, one frame per onDraw.
 * setup builds the rectangle path and its measuring state from the size given. startAnimation
 * resets progress and starts drawing, and each frame asks for the next while running is true.
 * Nothing is drawn until setup has run, because onDraw checks path and paint first.
 */
package com.ss.lib_ads.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.ss.lib_ads.R;

public class PathLoadingView extends View {


    /**
     * The perimeter is split into this many steps, and progress moves one step per frame, so one
     * lap takes 100 frames.
     */
    private static final int PATH_DIVISIONS = 100;
    private Path path;
    private PathMeasure pathMeasure;
    private Paint paint;
    private int logoHalfWidth;
    private int logoHalfHeight;
    private float pathLength;
    private float progress;
    private boolean done;
    private float[] position;
    private float[] tangent;
    private Matrix matrix;
    private double stepLength;
    private Bitmap logo;
    private boolean running;

    public PathLoadingView(Context context) {
        this(context, null);
    }

    public PathLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PathLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a closed clockwise rectangle from (0,0) through (width,0), (width,height) and
     * (0,height). For 200 by 100 the length is 600 and each step is 6.
     */
    public void setup(int width, int height) {
        paint = new Paint();
        // The transparent paint keeps the outline itself invisible, so only the logos show.
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        logo = BitmapFactory.decodeResource(getResources(), R.drawable.ad_logo);
        // Half sizes are used to center each bitmap on its point on the path.
        logoHalfWidth = logo.getWidth() / 2;
        logoHalfHeight = logo.getHeight() / 2;
        path = new Path();
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);
        path.close();

        pathMeasure = new PathMeasure(path, true);
        pathLength = pathMeasure.getLength();
        stepLength = pathLength / PATH_DIVISIONS;
        progress = 0;
        position = new float[2];
        tangent = new float[2];
        matrix = new Matrix();
    }

    public void startAnimation(int width, int height) {
        setup(width, height);
        progress = 0;
        done = false;
        running = true;
        invalidate();
    }

    public void stopAnimation() {
        running = false;
    }

    public void resumeAnimation() {
        running = true;
        invalidate();
    }

    private void drawFrame(Canvas canvas) {
        canvas.drawPath(path, paint);
        // Draws 50 copies trailing the head, spaced two steps apart, each 10 alpha fainter than
        // the one before. A negative distance wraps forward by one perimeter, so with length 600 a
        // copy at -24 lands at 576.
        for (int i = 0; i < 50; i++) {
            int distance = (int) (progress - i * 2 * stepLength);
            if (distance < 0) {
                distance = (int) (distance + pathLength);
            }


            pathMeasure.getPosTan(distance, position, tangent);
            // Function to get position and tangent value

            matrix.reset();
            // Centers the logo on the origin, turns it to the tangent direction, then moves it to
            // the point on the path.
            matrix.postTranslate(-logoHalfWidth, -logoHalfHeight);
            //Matrix.postTranslate(float dx, float dy) :
            //Postconcats the matrix with the specified translation.

            float degrees = (float) (Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI);
            //The Math.atan2(tangent[1], tangent[0]) calculate then converted to angle
            matrix.postRotate(degrees);
            //matrx.postRotate(float degree): Postconcats the matrix with the specified rotation
            matrix.postTranslate(position[0], position[1]);

            Paint p = new Paint();
            p.setAlpha(255 - i * 10);
            canvas.drawBitmap(logo, matrix, p);

        }
        progress += stepLength;
        if (progress >= pathLength) {
            progress = 0;
        }
        // After stopAnimation the current frame still draws but no further frame is requested.
        // resumeAnimation restarts the loop.
        if (running) {
            invalidate(); // Call invalidate method that will trigger Canvas to be recreated.
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until layout has given the view a height.
        if (getHeight() <= 0) return;
        if (path != null && paint != null)
            drawFrame(canvas);
    }
}
