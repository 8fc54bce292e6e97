package cn.uc.paysdk.face.bridge;

import android.app.Activity;

/**
 * Implemented by the side that runs requests and needs a host activity for them.
 */
public interface IProxyBridge {
    /**
     * Hands over the activity through which the implementation runs its requests.
     */
    void attach(Activity activity);
}
