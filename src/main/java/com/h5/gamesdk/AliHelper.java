/*
 * Runs sign-in through UCGameSdk. doLogin stores the activity and result callback in static
 * fields, registers one event receiver, then starts SDK init. Init success (event 1) leads to
 * login(). The receiver's handlers update the login flags and forward results to the callback on
 * the stored activity's UI thread. All state is static and process-wide, so later events reach the
 * activity and callback from the most recent doLogin call.
 */
package com.h5.gamesdk;

import android.app.Activity;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.uc.gamesdk.UCGameSdk;

import com.h5.utils.Utils;

/**
 * The app's sign-in through UCGameSdk. Events 1 and 2 come from UCGameSdk (init ok, init failed);
 * the sign-in, sign-out and exit events are the ones the loaded game SDK publishes.
 */
public class AliHelper {
    public static final int EVENT_LOGIN_SUCC = 11;
    public static final int EVENT_LOGOUT_SUCC = 12;
    public static final int EVENT_EXIT_SUCC = 13;

    public interface ResultCallback {
        void onLoginSuccess(String msg);

        void onLoginFail(int errorCode, String msg);

        void onExit();
    }

    private static Activity mActivity;
    private static ResultCallback mCallback;
    private static SDKEventReceiver mReceiver;
    private static boolean mIsLogin = false;
    private static boolean mNeedSignin = false;

    public static void doLogin(Activity activity, ResultCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // The receiver is built and registered only on the first call; later calls just replace
        // the activity and callback it reads, then run init again.
        if (mReceiver == null) {
            mReceiver = new SDKEventReceiver() {
                @Subscribe(event = 1)
                public void onInitSucc(String msg) {
                    // Sign-in starts on its own as soon as the SDK reports init success.
                    login();
                }

                @Subscribe(event = 2)
                public void onInitFailed(final String msg) {
                    // Init failure reaches the callback as code 2, posted to the stored activity's
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLoginFail(2, msg);
                        }
                    });
                }

                @Subscribe(event = EVENT_LOGIN_SUCC)
                public void onLoginSucc(final String sid) {
                    // A sign-in clears mNeedSignin, and the sid is handed on as the success
                    // message.
                    mIsLogin = true;
                    mNeedSignin = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLoginSuccess(sid);
                        }
                    });
                }

                @Subscribe(event = EVENT_LOGOUT_SUCC)
                public void onLogoutSucc(String msg) {
                    // A sign-out marks that a new sign-in is needed; the result callback is not
                    // told.
                    mIsLogin = false;
                    mNeedSignin = true;
                }

                @Subscribe(event = EVENT_EXIT_SUCC)
                public void onExit(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onExit();
                        }
                    });
                }
            };
            UCGameSdk.defaultSdk().registerSDKEventReceiver(mReceiver);
        }
        try {
            UCGameSdk.defaultSdk().initSdk(activity, null);
        } catch (Exception e) {
            Utils.e("initSdk failed: " + e);
            // An exception thrown by initSdk itself is reported as code -1 on the calling thread,
            // not posted to the UI thread.
            mCallback.onLoginFail(-1, e.toString());
        }
    }

    /**
     * Uses the activity stored by doLogin, so doLogin must have run first; exceptions are only
     * logged.
     */
    public static void login() {
        try {
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (Exception e) {
            Utils.e("login failed: " + e);
        }
    }

    public static boolean isIsLogin() {
        return mIsLogin;
    }

    public static boolean isNeedSignin() {
        return mNeedSignin;
    }

    private static void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }
}
