/*
 * Runs SDK background tasks on one shared executor held in a static field. init builds the
 * executor when none is running, and the static block calls it on class load. execute submits a
 * task only while the executor runs and otherwise drops it silently. shutdown stops the executor
 * and clears the field, so a later init creates a new one.
 */
package cn.uc.gamesdk.pool;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK线程池.控制并发数
 *
 */
public class ThreadPool {

    private static final String TAG = "a";

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_SECONDS = 60;
    private static ExecutorService executor;
    static {
        init();
    }

    public static void init() {
        if (!isRunning()) {
            ThreadPoolExecutor te = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, MAX_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Core threads also end after 60 idle seconds, so an idle pool holds no threads.
            te.allowCoreThreadTimeOut(true);
            executor = te;
        }
    }

    public static void shutdown() {
        if (null != executor) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    private static boolean isRunning() {
        return (null != executor && !executor.isShutdown());
    }

    public static void execute(Runnable r) {
        if (isRunning()) {
            try {
                executor.execute(r);
            } catch (Exception e) {
                Log.w(TAG, "execute", e);
            }
        }
    }
}
