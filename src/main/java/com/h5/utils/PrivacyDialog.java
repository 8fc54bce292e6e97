/*
 * Shows a privacy dialog that cannot be cancelled and blocks the caller until it closes, then
 * returns the result code. showDialog runs a nested Looper.loop on the calling thread. endDialog
 * stores the result and posts a message whose handler throws, which unwinds that loop so
 * showDialog can return dialogResult.
 */
package com.h5.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ess.game.R;

public class PrivacyDialog extends Dialog {

    public Handler mHandler = null;
    public Context mContext = null;
    public int dialogResult;
    private static final String APP_PRIVACY = "app_privacy";
    private static final String APP_VERSION_CODE = "app_version_code";

    private static long versionCode;
    private static boolean isCheckPrivacy;
    private static long currentVersionCode;

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void endDialog(int result) {
        this.dismiss();
        setDialogResult(result);
        // mHandler is created only in showDialog, so endDialog has to come after it.
        Message message = mHandler.obtainMessage();
        mHandler.sendMessage(message);
    }

    public void setDialogResult(int result) {
        dialogResult = result;
    }


    public int showDialog() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The exception ends the nested Looper.loop in showDialog, which catches it and
                // returns.
                throw new RuntimeException();
            }
        };
        super.show();
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
        return dialogResult;
    }
}
