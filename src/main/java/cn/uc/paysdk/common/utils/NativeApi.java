package cn.uc.paysdk.common.utils;

import android.content.Context;

import java.io.File;

public class NativeApi {

    /**
     * Where the pay module's native library is cached, beside (not inside) the module's own
     * UCPaySDK directory.
     */
    public static String getSoFullPath(Context context) {
        // Only builds the path. Nothing here checks for or creates the file or the libs directory.
        return context.getFilesDir().getAbsolutePath() + File.separator + "libs" + File.separator + "libpaysdk.so";
    }
}
