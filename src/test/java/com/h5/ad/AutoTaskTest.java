/*
 * Robolectric tests that drive AutoTask's timer by idling the main looper and read back its static
 * fields and the TaskInfo each test hands it. One checks that task time counts only while Utils
 * reports the main activity resumed, that each run grows the interval by delta up to max_interval,
 * and that a task whose repeats are spent is dropped. The other checks that setShowBanner gates
 * the banner auto-show task.
 */
package com.h5.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import com.h5.utils.Utils;
import com.ss.lib_ads.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoTaskTest {

    /**
     * Advances the main looper clock n seconds, one second per step, running the tasks that are
     * due at each step.
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void tasksRunOnForegroundTimeWithACappedIntervalUntilTheirRepeatsRunOut() {
        AutoTask.StartTask(Robolectric.buildActivity(Activity.class).setup().get());
        AutoTask.TaskInfo info = new AutoTask.TaskInfo();
        info.taskName = "grow";
        info.interval = 1000;
        info.delta = 1000;
        info.max_interval = 2500;
        info.repeat = 3;
        // Paused before the add, so the three seconds below must leave both the total time and the
        // repeat count untouched.
        Utils.onMainActivityPause();
        long start = AutoTask.mTotalTime;
        AutoTask.AddTask(info, 0);

        seconds(3);
        assertEquals(start, AutoTask.mTotalTime);
        assertEquals(3, info.repeat);

        // Expected timeline once resumed: a run at start+1000 grows the interval from 1000 by
        // delta 1000 to 2000, and next_time is that run's time plus 2000, start+3000.
        Utils.onMainActivityResume();
        seconds(1);
        assertEquals(start + 1000, AutoTask.mTotalTime);
        assertEquals(2000, info.interval);
        assertEquals(start + 3000, info.next_time);

        // The run at start+3000 would grow the interval to 3000, but max_interval caps it at 2500;
        // the third run, due at start+5500, falls inside the next three seconds and spends the
        // last repeat.
        seconds(2);
        assertEquals(2500, info.interval);
        seconds(3);
        assertEquals(0, info.repeat);
        long last = info.next_time;

        // Dropped from the list: a reset no longer moves it.
        AutoTask.ResetTaskCD("grow");
        seconds(5);
        assertEquals(last, info.next_time);
        Utils.onMainActivityPause();
    }

    @Test
    public void aBannerTheGameHidesStaysHiddenUntilItIsShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdsManager.GetInstance().init(activity, "[{\"platform\":\"ali\",\"appId\":\"5001\","
                + "\"name\":\"game\",\"items\":[{\"type\":\"banner\",\"adId\":\"b1\"}]}]",
                Configuration.ORIENTATION_PORTRAIT, null));
        AutoTask.StartTask(activity);
        AutoTask.TaskInfo info = new AutoTask.TaskInfo();
        info.taskName = AutoTask.TASK_AUTO_SHOW_BANNER;
        info.interval = 1000;
        info.repeat = -1;
        AutoTask.AddTask(info, 0);
        Utils.onMainActivityResume();

        AutoTask.setShowBanner(false);
        seconds(3);
        assertFalse(AutoTask.mBannerShowed);

        AutoTask.setShowBanner(true);
        seconds(3);
        assertTrue(AutoTask.mBannerShowed);
        Utils.onMainActivityPause();
        // Removed so the repeating banner task does not keep firing after this test, since
        // AutoTask's state is static.
        AutoTask.RemoveTask(AutoTask.TASK_AUTO_SHOW_BANNER);
    }
}
