/*
 * Measures the screen and rescales views to a fixed design size. initScreenScale compares the
 * display with a 720 by 1280 design and stores one factor in the static SCALE. getScaleSize and
 * relayoutViewHierarchy multiply sizes, text, padding and margins by that factor. Other helpers
 * read screen, status bar and navigation bar sizes, or detach drawables from a view tree.
 */
package com.h5.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用于缩放
 */
public final class ViewUtils {
    /**
     * Zero means not yet computed. The getScaleSize overloads compute it on demand, but
     * scaleViewSize and relayoutViewHierarchy(View) use whatever value is set, so before
     * initScreenScale they produce zero sizes.
     */
    public static float SCALE = 0;
    /**
     * Design sizes in pixels: initScreenScale uses 1280 as the long side and 720 as the short side
     * in both orientations.
     */
    private static final float UI_DESIGN_ORIENTATION_LANDSCAPE_WIDTH = 1280;
    private static final float UI_DESIGN_ORIENTATION_PORTRAIT_WIDTH = 720;

    private ViewUtils() {
    }

    /**
     * 函数功能描述:判断当前设备是否使用虚拟按键
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource value: "1" clears the flag and
            // "0" sets it. Any other value, or a reflection failure, keeps the resource value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    private static final String NAVIGATION = "navigationBarBackground";

    /**
     * 函数功能描述: 通过 DecorView 高度与屏幕高度是否一致判断是否存在虚拟按键
     */
    public static boolean isNavigationBarExist(Activity activity) {
        int decorHeight = activity.getWindow().getDecorView().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Before the first layout the decor height is 0, so this reports a bar whenever the
        // display height is nonzero.
        return decorHeight != displayMetrics.heightPixels;
    }

    /**
     * 函数功能描述:获取屏幕真实高度
     */
    public static int getHeightDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            // getRealMetrics includes the area taken by system bars, unlike getMetrics. If the
            // call fails, the method returns 0.
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    /**
     * 函数功能描述:获取屏幕真实宽度
     */
    public static int getWidthDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realWidth = 0;
        try {
            Class c = Class.forName("android.view.Display");
            // Same lookup as getHeightDpi, but it returns widthPixels, or 0 if the call fails.
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realWidth = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realWidth;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float initScreenScale(Context context) {
        int CurrentActivityOrientation = context.getResources().getConfiguration().orientation;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float curWidth;
        float curHeight;
        float scaleByWidth;
        float scaleByHeight;
        float curRatio;
        // Portrait compares width over height with 9/16; landscape swaps the sides first so the
        // same ratio applies.
        float designRatio = 9.0f / 16;
        if (CurrentActivityOrientation == Configuration.ORIENTATION_PORTRAIT) {
            curWidth = dm.widthPixels;
            curHeight = dm.heightPixels;
        } else {
            curWidth = dm.heightPixels;
            curHeight = dm.widthPixels;
        }
        curRatio = curWidth / curHeight;
        scaleByWidth = dm.widthPixels / (CurrentActivityOrientation == Configuration.ORIENTATION_PORTRAIT ? UI_DESIGN_ORIENTATION_PORTRAIT_WIDTH : UI_DESIGN_ORIENTATION_LANDSCAPE_WIDTH);
        // Height is divided by the long design side in portrait and by the short side in
        // landscape.
        scaleByHeight = dm.heightPixels / (CurrentActivityOrientation == Configuration.ORIENTATION_PORTRAIT ? UI_DESIGN_ORIENTATION_LANDSCAPE_WIDTH : UI_DESIGN_ORIENTATION_PORTRAIT_WIDTH);
        // E.g. portrait 1080x2400: curRatio 0.45 < 0.56, scale 2400/1280 = 1.875.
        if (curRatio < designRatio) {
            // For example, landscape 2400x1080 is swapped to a ratio of 0.45, so SCALE is 1080/720
            // = 1.5.
            SCALE = scaleByHeight;
        } else {
            // A screen wider than the design ratio scales by width; for example, portrait
            // 1080x1600 has ratio 0.675, so SCALE is 1080/720 = 1.5.
            SCALE = scaleByWidth;
        }
        Utils.i("initScreenScale orientation:" + CurrentActivityOrientation + ",SCALE:" + SCALE);
        return SCALE;
    }

    @SuppressLint("NewApi")
    public static void unbindDrawables(View view) {
        // 防止内存泄露
        if (view != null) {
            if (view.getBackground() != null) {
                // Clearing the callback removes the drawable's reference back to the view, so a
                // drawable held elsewhere no longer keeps the view tree reachable.
                view.getBackground().setCallback(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(null);
                } else {
                    view.setBackgroundDrawable(null);
                }
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (imageView.getDrawable() != null) {
                    imageView.getDrawable().setCallback(null);
                    imageView.setImageDrawable(null);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children are unbound before removal. removeAllViews is skipped for
                    // AdapterView because AdapterView throws UnsupportedOperationException from
                    // it.
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                // AdapterView 不移除其子 View
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }


    private static int convertFloatToInt(float f) {
        // Rounds half up for non-negative values; for example, 1.5 becomes 2.
        return (int) (f + 0.5f);
    }

    private static void resetTextSize(TextView textView, float scale) {
        // getTextSize returns pixels, so setting the size back in pixels multiplies the current
        // size. Repeated calls compound: 20 px at scale 1.5 becomes 30 px, then 45 px on a second
        // call.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
    }

    /**
     * scale layout params
     *
     * @param params tha base layout params
     */
    public static void scaleLayoutParams(ViewGroup.LayoutParams params, float scale) {
        if (params == null) {
            return;
        }
        // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay
        // unchanged; for example, width 100 at scale 1.5 becomes 150.
        if (params.width > 0) {
            params.width = convertFloatToInt(params.width * scale);
        }
        if (params.height > 0) {
            params.height = convertFloatToInt(params.height * scale);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            // Zero and negative margins are left unscaled.
            if (marginParams.leftMargin > 0) {
                marginParams.leftMargin = convertFloatToInt(marginParams.leftMargin * scale);
            }
            if (marginParams.rightMargin > 0) {
                marginParams.rightMargin = convertFloatToInt(marginParams.rightMargin * scale);
            }
            if (marginParams.topMargin > 0) {
                marginParams.topMargin = convertFloatToInt(marginParams.topMargin * scale);
            }
            if (marginParams.bottomMargin > 0) {
                marginParams.bottomMargin = convertFloatToInt(marginParams.bottomMargin * scale);
            }
        }
    }

    /**
     * Text size and padding are multiplied in place, so scaling the same view twice applies the
     * factor twice.
     */
    private static void scaleView(View v, float scale) {
        if (v instanceof TextView) {
            resetTextSize((TextView) v, scale);
        }
        v.setPadding(convertFloatToInt(v.getPaddingLeft() * scale), convertFloatToInt(v.getPaddingTop() * scale),
                convertFloatToInt(v.getPaddingRight() * scale), convertFloatToInt(v.getPaddingBottom() * scale));
        scaleLayoutParams(v.getLayoutParams(), scale);
    }

    public static void relayoutViewHierarchy(View v) {
        relayoutViewHierarchy(v, SCALE);
    }

    public static void relayoutViewHierarchy(View v, float scale) {
        if (v == null) {
            return;
        }
        scaleView(v, scale);
        if (v instanceof ViewGroup) {
            View childViews[] = null;
            try {
                // Reads the private mChildren array instead of calling getChildAt. If reflection
                // fails, only the root view is scaled.
                Field field = ViewGroup.class.getDeclaredField("mChildren");
                field.setAccessible(true);
                childViews = (View[]) field.get(v);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (null != childViews) {
                // Any null entry in the array stops at the null check at the top of this method.
                for (View cv : childViews) {
                    relayoutViewHierarchy(cv, scale);
                }
            }
        }
    }

    public static int getScaleSize(Context context, int percentsize) {
        // Computes SCALE once on first use. The three getScaleSize overloads differ only in
        // argument order and number type.
        if (SCALE == 0) {
            initScreenScale(context);
        }
        return convertFloatToInt(percentsize * SCALE);
    }

    public static int getScaleSize(int size, Context context) {
        if (SCALE == 0) {
            initScreenScale(context);
        }
        return convertFloatToInt(size * SCALE);
    }

    public static int scaleViewSize(int size) {
        // Does not compute SCALE, so it returns 0 until initScreenScale has run.
        return convertFloatToInt(size * SCALE);
    }

    /**
     * 获取状态栏高度，取不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * 函数功能描述:获取虚拟按键高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // If the resource is missing, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException, whereas getStatusBarHeight returns 0 in that case.
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 函数功能描述:为了从调用的地方传过来的参数按比例缩放
     */
    public static int getScaleSize(Context context, float size) {
        if (SCALE == 0) {
            initScreenScale(context);
        }
        return convertFloatToInt(size * SCALE);
    }
}
