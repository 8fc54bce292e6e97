package com.h5.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.h5.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoTaskTest {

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
        Utils.onMainActivityPause();
        long start = AutoTask.mTotalTime;
        AutoTask.AddTask(info, 0);

        seconds(3);
        assertEquals(start, AutoTask.mTotalTime);
        assertEquals(3, info.repeat);

        Utils.onMainActivityResume();
        seconds(1);
        assertEquals(start + 1000, AutoTask.mTotalTime);
        assertEquals(2000, info.interval);
        assertEquals(start + 3000, info.next_time);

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
}
