/*
 * A one-second scheduler on a Handler that counts time in mTotalTime (milliseconds) only while the
 * main activity is in the foreground. Each tick runs every registered task whose next_time has
 * been reached. It then grows that task's interval by delta up to max_interval, reschedules it and
 * counts down repeat, removing the task at zero. The banner task is the only one with an action:
 * it shows a banner unless one is up, banners are turned off, or one was closed under three
 * minutes ago. StartTask must supply the activity before any ad can be shown.
 */
package com.h5.ad;

import android.app.Activity;
import android.os.Handler;

import com.h5.utils.Utils;
import com.ss.lib_ads.AdsManager;
import com.ss.lib_ads.IBannerCallBack;
import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.utils.ADLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AutoTask {
    public final static String TASK_AUTO_SHOW_BANNER = "asb";   //自动显示横幅广告

    /**
     * All times are milliseconds of mTotalTime, not wall-clock time, and repeat -1 means unlimited
     * runs.
     */
    public static class TaskInfo {
        public String taskName;
        public long interval;
        public int repeat;          //重复次数
        public long next_time;      //下次绝对时间
        public long delta;          //增长值
        public long max_interval;   //最大时间间隔
    }

    private static HashMap<String, TaskInfo> mTaskList = new HashMap<>();
    private static Activity mActivity;
    /**
     * Adding a task with a name already present replaces the earlier entry.
     */
    public static void AddTask(TaskInfo info, long first_wait_time) {
        // A max of 0 becomes the start interval, so growth is capped there at once. For example,
        // interval 30000 with delta 10000 stays at 30000.
        if (info.max_interval == 0)
            info.max_interval = info.interval;

        // A wait of 0 makes the task due on the very next foreground tick.
        if (first_wait_time == 0)
            info.next_time = mTotalTime;
        else
            info.next_time = mTotalTime + first_wait_time;
        synchronized (mTaskList) {
            mTaskList.put(info.taskName, info);
        }
    }

    public static void RemoveTask(String taskname) {
        synchronized (mTaskList) {
            mTaskList.remove(taskname);
        }
    }

    /**
     * Pushes the next run one full current interval past now. Unknown names are ignored.
     */
    public static void ResetTaskCD(String taskname) {
        if (mTaskList.containsKey(taskname)) {
            synchronized (mTaskList) {
                ADLog.d("ResetTaskCD next_time1="+mTaskList.get(taskname).next_time+",curTime="+mTotalTime);
                AutoTask.TaskInfo info = mTaskList.get(taskname);
                info.next_time = mTotalTime+info.interval;
                ADLog.d("ResetTaskCD next_time2="+mTaskList.get(taskname).next_time+",interval="+info.interval);
            }
        }
    }
    /**
     * Types 1 to 4 map to interstitial, interstitial video, native and reward ads, and any other
     * value does nothing. No callbacks are passed, so AdManager's playing flags and cooldowns are
     * not updated.
     */
    public static void ShowAd(int nAdType){
        switch (nAdType){
            case 1:
                AdsManager.GetInstance().showInteractionAd("interaction",mActivity,0, 0,null);
                break;
            case 2:
                AdsManager.GetInstance().showInteractionVideoAd(mActivity,0, 0,null,false);
                break;
            case 3:
                // The native ad is closed before it is shown again, so repeated calls replace it
                // rather than stack.
                AdsManager.GetInstance().closeNativedAd("native");
                AdsManager.GetInstance().showNativeAd("native",mActivity, SizeType.Percent,null,0,40,true,null);
                break;
            case 4:
                AdsManager.GetInstance().showRewardVideo("reward",mActivity,null);
                break;
            default:
                break;
        }
    }
    public static void StartTask(Activity activity) {
        mActivity = activity;
        // The first tick comes one second later, and each tick then reposts itself.
        mHandler.postDelayed(mRunnable, 1000);
    }

    public static void StopTask() {
        mHandler.removeCallbacks(mRunnable);
    }

    private static Handler mHandler = new Handler();
    public static long mTotalTime = 0;
    public static boolean bShowBanner = true;

    private static Runnable mRunnable = new Runnable() {
        public void run() {
            // In the background the clock stops, so due times effectively pause instead of piling
            // up.
            if (Utils.IsMainActivityInForeground()) {
                mTotalTime+=1000;

                //刷新任务
                synchronized (mTaskList) {
                    Iterator<Map.Entry<String, TaskInfo>> iterator = mTaskList.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String, TaskInfo> entry = iterator.next();

                        TaskInfo info = entry.getValue();

                        if (mTotalTime >= info.next_time) {
                            switch (info.taskName) {
                                case TASK_AUTO_SHOW_BANNER:
                                    ADLog.d("banner "+mBannerShowed+","+bShowBanner);
                                    if (bShowBanner && !mBannerShowed) {
                                        long cur = new Date().getTime();
                                        // Close time is wall-clock milliseconds, so 3*60*1000
                                        // means a 180000 ms wait after a close, and 0 means never
                                        // closed.
                                        if (mBannerCloseTime==0 || cur-mBannerCloseTime>=3*60*1000) {
                                            AdsManager.GetInstance().showBanner("banner", mActivity, null, false, 30, mBannerCallBack);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // With interval 30000, delta 10000 and max 60000, later gaps run
                            // 40000, 50000, 60000, then stay at 60000.
                            info.interval += info.delta;
                            if (info.interval>info.max_interval) info.interval = info.max_interval;
                            info.next_time = mTotalTime+info.interval;

                            if (info.repeat != -1) info.repeat--;
                        }
                        // The removal is checked on every tick, due or not, and goes through the
                        // iterator because the map is being walked.
                        if (info.repeat == 0) {
                            iterator.remove();
                        }
                    }
                }
            }

            // Reposted even in the background, so ticking stops only through StopTask.
            mHandler.postDelayed(this, 1000);
        }

    };

    public static long mBannerCloseTime = 0;
    public static boolean mBannerShowed = false;
    public static IBannerCallBack mBannerCallBack = new IBannerCallBack() {
        @Override
        public void OnShow(double v) {
            // Clearing the close time on show means the three-minute wait applies only after a
            // real close.
            mBannerShowed = true;
            mBannerCloseTime = 0;
            ADLog.d("banner onShow");
        }

        @Override
        public void OnShowFailed(String s) {
            // Clearing the flag lets the next due tick try again.
            mBannerShowed = false;
            ADLog.d("banner OnShowFailed:"+s);
        }

        @Override
        public void OnClick() {

        }

        @Override
        public void OnClose(String s) {
            mBannerCloseTime = new Date().getTime();
            mBannerShowed = false;
            ADLog.d("banner OnClose");
        }
    };
    /**
     * Turning banners back on shows nothing at once; the next due banner tick does that.
     */
    public static void setShowBanner(boolean bShow)
    {
        bShowBanner = bShow;
        if(!bShowBanner)
        {
            AdsManager.GetInstance().closeBanner("banner");
            // Marked as not shown so a banner task tick after setShowBanner(true) shows it again.
            mBannerShowed = false;
        }
    }

}
