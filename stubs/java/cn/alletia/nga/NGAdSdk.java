// Stand-in for the cn.alletia.nga ad SDK (an outside ad service): init and the ad loader. Every
// answer is posted to the main looper, never given inside the call.
package cn.alletia.nga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.alletia.nga.ad.NGAdBase;

public final class NGAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final NGAdSdk MANAGER = new NGAdSdk();
    private static boolean initSuccess;

    private NGAdSdk() {
    }

    /**
     * Starts the SDK for appId; an empty appId fails.
     */
    public static void init(final String appId, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = !TextUtils.isEmpty(appId);
                if (initSuccess) {
                    callback.success();
                } else {
                    callback.fail(4000, "appId is empty");
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static NGAdSdk getAdManager() {
        return MANAGER;
    }

    public NGAdBase createAdNative(Context context) {
        return new NGAdBase(context);
    }
}
