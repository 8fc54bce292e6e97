/*
 * Sets up process-wide state when the app starts. It keeps a static instance and the base context,
 * registers a lifecycle listener that tracks the current activity and a count of started
 * activities, and prepares analytics. attachBaseContext runs before onCreate and installs
 * MultiDex. onCreate sets the hidden-API flag and registers the listener. Then, only in the main
 * process, it gathers device info once permissions are done and either fully initialises or only
 * pre-initialises UMConfigure, depending on stored user consent.
 */
package com.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.h5.activity.GameLoader;
import com.h5.activity.MainActivity;
import com.h5.utils.DeviceHelper;
import com.h5.utils.ProcessUtils;
import com.h5.utils.StoreInfo;
import com.h5.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class App extends Application {
    /**
     * Number of started activities: onActivityStarted raises it and onActivityStopped lowers it. A
     * start while it is 0 means the app came to the foreground, and a drop back to 0 means it went
     * to the background.
     */
    private int nCount = 0;
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application is
     * created.
     */
    private static App mInstance;
    private static Context mContext;

    /**
     * On Android P and later, reaches the current ActivityThread by reflection and sets its
     * mHiddenApiWarningShown field to true, so the platform treats its hidden-API warning as
     * already shown. Any reflection failure is printed and ignored, so startup continues.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableAPIDialog();
        // Set before the lifecycle listener is registered, so callbacks and later code can use
        // getInstance.
        mInstance = this;
        initGlobeActivity();
        String processName = ProcessUtils.getProcessName(this);
        // Only the process whose name equals the package name runs channel, device and analytics
        // setup; other processes of the app skip it.
        if (processName.equals(getPackageName())) {
            String channel = Utils.getChannelId(this);
            // Device info is initialised only once stored state says permission handling has
            // completed.
            if (StoreInfo.isPermissionCompleted()) {
                DeviceHelper.init(getApplicationContext());
            }
            String key = Utils.getUMengKey(this);
            // With stored consent, analytics is fully initialised with logging off. Without it,
            // only preInit runs, with the same key and channel.
            if (StoreInfo.isUserAgree()) {
                Utils.i("app channel=" + channel + " umeng=" + key);
                UMConfigure.init(this, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setLogEnabled(false);


            } else {
                UMConfigure.preInit(this, key, channel);
            }
        }


    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = base;
        // Installed here because attachBaseContext precedes onCreate, and classes in secondary dex
        // files may be needed as soon as onCreate runs.
        MultiDex.install(base);
    }

    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every start records the class name, so Utils always holds the most recently
                // started activity.
                String className = activity.getClass().getName();
                Utils.setCurrentActivity(className);
                Utils.i("onActivityStarted:" + String.valueOf(nCount) + " activity=" + activity + " className=" + className);
                // A count of 0 before the increment means the app is returning to the foreground.
                // If that activity is MainActivity and GameLoader.bShow is set, the splash is
                // shown again.
                if (nCount == 0) {
                    Utils.i("切到前台");
                    if (className.equals("com.h5.activity.MainActivity")) {
                        if (GameLoader.bShow) {
                            MainActivity.ShowSplash();
                        }
                    }
                }
                nCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

                String className = activity.getClass().getName();
                Utils.setCurrentActivity(className);
                Utils.i("onActivityResumed:" + className + "," + MainActivity.class.getCanonicalName());
                // Matches the runtime class name against MainActivity's canonical name, ignoring
                // case, so only MainActivity resumes reach Utils.onMainActivityResume.
                if (className.equalsIgnoreCase(MainActivity.class.getCanonicalName())) {
                    Utils.onMainActivityResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Utils.i("onActivityPaused:" + activity);
                // This match uses simple names, so any activity class named MainActivity, in any
                // package, triggers the pause hook.
                if (activity.getClass().getSimpleName().equalsIgnoreCase(MainActivity.class.getSimpleName())) {

                    Utils.onMainActivityPause();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                Utils.i("onActivityStopped:" + String.valueOf(nCount) + " activity=" + activity);
                nCount--;
                // Clamped at zero, so a stop without a counted start cannot make the next
                // foreground check fail.
                if (nCount < 0) nCount = 0;
                if (nCount == 0) {
                    Utils.i("切到后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
