/*
 * Holds one process-wide SdkPrivacyManager in a static field, written through a synchronized
 * setter and read through a plain getter. createProxy returns null while nothing is set. Otherwise
 * it returns a wrapper that looks up the holder again on every call, so a later setPrivacyManager
 * changes where the wrapper forwards. If the holder is later set to null, any wrapper call throws
 * NullPointerException.
 */
package cn.uc.gamesdk;

import cn.tornevia.sdk.shell.open.SdkPrivacyManager;

public class PrivacyManagerHolder {
    private static SdkPrivacyManager privacyManager;

    public static synchronized void setPrivacyManager(SdkPrivacyManager pm) {
        PrivacyManagerHolder.privacyManager = pm;
    }

    public static SdkPrivacyManager getPrivacyManager() {
        return privacyManager;
    }
    
    public static synchronized SdkPrivacyManager createProxy() {
        if (privacyManager == null) {
            return null;
        }

        return new SdkPrivacyManager() {
            @Override
            public String getAndroidId() {
                return PrivacyManagerHolder.getPrivacyManager().getAndroidId();
            }

            @Override
            public String getImei() {
                return PrivacyManagerHolder.getPrivacyManager().getImei();
            }

            @Override
            public String getImsi() {
                return PrivacyManagerHolder.getPrivacyManager().getImsi();
            }

            @Override
            public boolean hadShowPrivacyDlg() {
                return PrivacyManagerHolder.getPrivacyManager().hadShowPrivacyDlg();
            }
        };
    }
}
