/*
 * Keeps the current activity in static state, makes every activity full-screen and immersive, and
 * covers the first MainActivity with a full-screen splash image until the ads SDK is ready.
 * activityOnCreate is the entry point: only while mActivity is still null does it initialise
 * GameHelper and, in the main process, add the splash. The splash path runs addSplashLayer,
 * addSplashView and createSplashView, then starts a 200 ms poll plus a 10-second fallback. Both
 * end in removeSplash, which bShow limits to one run that hides the image and calls
 * AdManager.ShowSplash. Metadata and process-name lookups sit alongside as static helpers.
 */
package com.h5.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.h5.ad.AdManager;
import com.h5.utils.GameHelper;
import com.h5.utils.Utils;
import com.ss.lib_ads.AdsManager;

import java.util.List;

public class GameLoader {

    /**
     * Created with no explicit looper, so it binds to the looper of the thread that first loads
     * GameLoader; the readiness poll runs on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * Stays null until the first activityOnCreate, which is what limits the one-time GameHelper
     * init and splash setup to the first activity.
     */
    public static Activity mActivity;
    public static View splashView;
    /**
     * Latches true in removeSplash so the splash is hidden and AdManager.ShowSplash is called at
     * most once, even though both the poll and the 10-second timer reach removeSplash.
     */
    public static boolean bShow = false;

    public static void emptyActivityHook(Activity activty) {
    }

    /**
     * Full-screen flags go on every activity, but the GameHelper init and the splash check run
     * only for the first activity; later calls just update mActivity.
     */
    public static void activityOnCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        setFullScreen(activity);
        if (mActivity == null) {
            GameHelper.getInstance().init(activity);
            setCurrentActivity(activity);
            // The splash is only added when the first activity seen is MainActivity.
            if (activity.getLocalClassName().equalsIgnoreCase(MainActivity.class.getCanonicalName())) {
                addSplashLayer(activity);
            }
        } else {
          setCurrentActivity(activity);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        if (mActivity != activity) {
            mActivity = activity;
        }
    }

    // Polls until the ads SDK has initialised, then removes the splash
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 200 ms while the SDK is not initialised, and the 10-second
            // fallback does not cancel this loop; once isInit turns true, removeSplash returns
            // early if the fallback already set bShow.
            if (!AdsManager.GetInstance().isInit()) {
                mHandler.postDelayed(mRunnable, 200);
            } else {
                removeSplash();
            }
        }
    };

    public static void StartTask() {
        mHandler.postDelayed(mRunnable, 200);
    }

    public static void addSplashLayer(Activity activity) {
        // A secondary process of the same app would report a different process name, so only the
        // process named after the package gets a splash.
        if (isMainProcess(activity)) {
            Utils.i("addSplashLayer " );
            addSplashView(activity);
        }
    }

    public static void addSplashView(Activity activity) {
        View splashView = createSplashView(activity);
        if (splashView != null) {
            GameLoader.splashView = splashView;
            // addContentView layers the image over whatever content the activity already set, so
            // MATCH_PARENT on both axes covers the whole layout.
            activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Fallback: the splash goes away after 10 000 ms even if the ads SDK never reports
            // itself initialised.
            splashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeSplash();
                }
            }, 10000);
            StartTask();
        } else {
            // Without the drawable there is no splash, no timer and no poll, so this path never
            // reaches removeSplash or AdManager.ShowSplash.
            Utils.i( "bg_splash_game err");
        }
    }

    public static View createSplashView(Activity activity) {
        View img = null;
        // getIdentifier resolves the drawable by name at runtime and returns 0 when it is absent,
        // which makes this method return null.
        int resid = activity.getResources().getIdentifier("bg_splash_game", "drawable", activity.getPackageName());
        if (resid > 0) {
            ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView image = new ImageView(activity);
            // CENTER_CROP fills the screen while keeping the image's aspect ratio, cropping
            // whichever edges overflow.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            image.setLayoutParams(flp);
            image.setImageResource(resid);
            img = image;
        }
        return img;
    }

    /**
     * Applies the window flag first, then the cutout mode, then the system UI visibility flags on
     * the decor view.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fixSpecialScreen(activity);
        hideVirtualButton(activity);
    }

    public static void fixSpecialScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//刘海屏全屏显示FLAG
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window draw into the display cutout area on API 28 and later.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static void hideVirtualButton(Activity activity) {
        // The guard matches SYSTEM_UI_FLAG_IMMERSIVE_STICKY, which needs API 19 (KitKat); older
        // devices get only the FLAG_FULLSCREEN window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns a String value as is and an Integer as its decimal text (123 becomes "123"); any
     * other type, a missing key or any exception gives "". When the app has no meta-data at all,
     * metaData is null, the resulting exception is caught, and the result is also "".
     */
    public static String getMateDate(Context context, String metaDataName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData.containsKey(metaDataName)) {
                Object value = applicationInfo.metaData.get(metaDataName);
                if (value != null) {
                    String msg = "";
                    if (value instanceof String) {
                        msg = (String) value;
                    } else if (value instanceof Integer) {
                        msg = "" + value;
                    } else {
                        return "";
                    }
                    return msg;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        Utils.i("packageName = " + packageName);
        String processName = getProcessName(context);
        Utils.i("processName = " + processName);
        // The default process name equals the package name; if the lookup returns null, equals
        // yields false and the splash is skipped.
        return packageName.equals(processName);
    }

    public static String getProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    /**
     * Scans the running app processes for the given pid; returns null when the system gives no
     * list or the pid is not in it.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static void removeSplash() {
        if (bShow) return;
        if (splashView != null) {
            // Only hides the view; it stays attached to the activity's content.
            splashView.setVisibility(View.INVISIBLE);
            splashView = null;
        }
        Utils.i("removeSplash ShowSplash" );
        // Called even when no splash view was ever shown, as long as this is the first run.
        AdManager.ShowSplash();
        bShow = true;
    }

}
