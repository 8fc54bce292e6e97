/*
 * Finds the name of the current process and caches it in a static field after the first non-empty
 * answer. getProcessName tries its sources in order: Application.getProcessName on Android P and
 * later, then reflective calls on ActivityThread, then the ActivityManager process list matched by
 * pid, and last the /proc cmdline file read by getProcessByCmd.
 */
package com.h5.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    private static String curProcessName;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(curProcessName)) {
            return curProcessName;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // On P and later no other source is tried, so an empty name returns the cached value,
        // which is null on a first call.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                curProcessName = processName;
            }
            return curProcessName;
        }
        try {
            Class<?> activityThreadClz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = null;
            // From API 18 the code calls a static currentProcessName. Below that it fetches the
            // current ActivityThread instance and calls getProcessName on it.
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                method = activityThreadClz.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                Object result = method.invoke(null);
                // A null or non-String result does not return here; it falls through to the
                // ActivityManager lookup.
                if (result instanceof String) {
                    if (!TextUtils.isEmpty((String) result)) {
                        curProcessName = (String) result;
                    }
                    return curProcessName;
                }
            } else {
                method = activityThreadClz.getDeclaredMethod("currentActivityThread");
                method.setAccessible(true);
                Object currentActivityThread = method.invoke(null);
                method = activityThreadClz.getDeclaredMethod("getProcessName");
                method.setAccessible(true);
                Object result = method.invoke(currentActivityThread);
                if (result instanceof String) {
                    if (!TextUtils.isEmpty((String) result)) {
                        curProcessName = (String) result;
                    }
                    return curProcessName;
                }
            }
        } catch (Throwable e) {
        }
        // Reached when reflection throws or yields no String; a null context goes straight to the
        // cmdline read.
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager active = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (active != null) {
                List<ActivityManager.RunningAppProcessInfo> lists = active.getRunningAppProcesses();
                if (lists != null && !lists.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo process : lists) {
                        if (process.pid == pid) {
                            curProcessName = process.processName;
                            return curProcessName;
                        }
                    }
                }
            }
        }

        String processName = getProcessByCmd();
        if (!TextUtils.isEmpty(processName)) {
            curProcessName = processName;
        }
        return curProcessName;
    }

    public static String getProcessByCmd() {
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds NUL-separated arguments, and ISO-8859-1 maps each byte to exactly one
            // char.
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid()
                            + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // read returns 0 at the first NUL and -1 at end of file, so only the first argument is
            // collected.
            while ((c = bufferedReader.read()) > 0) {
                processName.append((char) c);
            }
            String s = processName.toString();
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
            return s;
        } catch (Throwable e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e1) {
                }
            }
        }
        // Failure gives an empty string, not null, which getProcessName treats as no answer.
        return "";
    }
}
