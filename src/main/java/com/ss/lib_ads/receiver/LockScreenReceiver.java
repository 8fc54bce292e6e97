/*
 * Tracks whether the screen is on from screen-on, screen-off and user-present broadcasts, keeping
 * the state in a static flag that any code can read through isScreenOn.
 */
package com.ss.lib_ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "LockScreenReceiver";
    /**
     * Starts true, so it reads as on until the first screen-off broadcast arrives.
     */
    private static boolean screenOn = true;


    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
         String actions = intent.getAction();
        switch (actions) {
            case Intent.ACTION_SCREEN_ON:
                screenOn = true;
                break;
            case Intent.ACTION_SCREEN_OFF:
                screenOn = false;
                break;
            case Intent.ACTION_USER_PRESENT:
                screenOn = true;
                break;
            default:
                break;
        }
    }

}
