/*
 * Finds the game SDK through ServiceLoader with the application's class loader and returns the
 * first registered ISdk. getInstance gives the one shared loader, which logs through LogCollector
 * and so through SdkLog.
 */
package cn.uc.gamesdk.preload;

import android.app.Application;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.plugin.PluginLoader;
import cn.uc.gamesdk.log.LogCollector;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Loads the game SDK: the first ISdk registered under META-INF/services.
 */
public class SdkLoader extends PluginLoader {
    private static final String TAG = "SdkLoader";
    private static final SdkLoader INSTANCE = new SdkLoader();

    public static SdkLoader getInstance() {
        return INSTANCE;
    }

    private SdkLoader() {
        // logRecorder is inherited from PluginLoader, and load reports through it.
        logRecorder = LogCollector.get();
    }

    /**
     * Returns null when no SDK is registered or it cannot be built.
     */
    public ISdk load(Application app) {
        try {
            ISdk sdk = createSdk(app);
            if (sdk == null) {
                logRecorder.d(TAG, "load", "no ISdk registered");
            }
            return sdk;
        } catch (ServiceConfigurationError e) {
            // ServiceLoader throws this error when a listed provider cannot be loaded or
            // instantiated; it is logged with code 2 and turned into null.
            logRecorder.e(TAG, "load", "failed to build the SDK", e, 2);
            return null;
        }
    }

    @Override
    public ISdk createSdk(Application app) {
        Iterator<ISdk> sdks = ServiceLoader.load(ISdk.class, app.getClassLoader()).iterator();
        // Only the first provider is used; any others listed are ignored.
        return sdks.hasNext() ? sdks.next() : null;
    }
}
