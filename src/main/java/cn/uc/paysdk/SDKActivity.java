/*
 * Hosts the SDK's own screens. onCreate reads the "data" bundle from the intent, looks up a
 * dispatcher by its "from" value and hands the activity over with Commands.ActivityCallback; if
 * any of these is missing it finishes at once. Whoever then drives the screen registers a
 * CallbackListener through setListener. Lifecycle, result, permission and key events are forwarded
 * to that listener as numbered codes with an optional Bundle. When the intent's requestMode is 1,
 * the activity also attaches itself to the current permission request implementation, provided
 * that implementation is an IProxyBridge.
 */
package cn.uc.paysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dispatcher.DispatcherRegistry;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;
import cn.uc.paysdk.shell.ShellLog;

public class SDKActivity extends Activity implements IActivityControl {

    private static final String TAG = "SdkActivity";

    private static final String REQUEST_MODE_KEY = "requestMode";
    private static final int REQUEST_MODE_PROXY = 1;
    private static final int REQUEST_MODE_DEFAULT = 0;

    /**
     * Only one listener is kept; a later setListener replaces it, and null stops all forwarding.
     */
    private CallbackListener<Boolean, Bundle> listener = null;
    private IProxyBridge bridge = null;


    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    /**
     * Checks only FLAG_FULLSCREEN in the window attributes; a null activity counts as not full
     * screen.
     */
    public static boolean isFullScreen(Activity activity) {
        if (null != activity) {
            return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        return false;
    }

    @Override
    public void finish() {
        ShellLog.debug(TAG, "==finish==");
        if (null != listener) {
            // Code 6 is sent before super.finish runs.
            listener.callback(6, null);
        }
        super.finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != listener) {
            // The request and result codes go under fixed keys, and the returned intent's extras
            // go under "data" only when an intent came back; super is not called.
            Bundle b = new Bundle();
            b.putInt("requestCode", requestCode);
            b.putInt("resultCode", resultCode);
            if (null != data) {
                b.putBundle("data", data.getExtras());
            }
            listener.callback(13, b);
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press does not finish the activity here;
        // the listener receives code 14 instead.
        ShellLog.debug(TAG, "==onBackPressed==");
        if (null != listener) {
            listener.callback(14, null);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is added, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag is copied from the game's activity held in CommonVars and set
        // before super.onCreate, so this screen matches the game's.
        if (null != CommonVars.activity && isFullScreen(CommonVars.activity.get())) //是否是全屏
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().getDecorView().setDrawingCacheEnabled(true);

        Intent intent = getIntent();
        if (null != intent) {
            int requestMode = intent.getIntExtra(REQUEST_MODE_KEY, REQUEST_MODE_DEFAULT);
            if (requestMode == REQUEST_MODE_PROXY) {
                IPermissionRequest request = PermissionProxy.getInstance().getRequestImpl();
                if (request instanceof IProxyBridge) {
                    this.bridge = (IProxyBridge) request;
                    this.bridge.attach(SDKActivity.this);
                }
            }
        }
        //路由->处理
        if (savedInstanceState == null && getIntent() != null) {
            Bundle extra = getIntent().getBundleExtra("data");
            if (null != extra) {
                String action = extra.getString("from");
                IDispatcher dispatcher = DispatcherRegistry.getInstance().getDispatcher(action);
                if (dispatcher != null) {
                    dispatcher.invoke(Commands.ActivityCallback, extra, SDKActivity.this, null);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        ShellLog.debug(TAG, "==onDestroy==");
        if (null != listener) {
            // Code 2 reports destruction before super.onDestroy.
            listener.callback(2, null);
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ShellLog.debug(TAG, "==onKeyDown==");
        if (null != listener) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                listener.callback(14, null);
            }
        }
        // Returns false for every key, marking it as not handled by this method.
        return false;
    }

    @Override
    public void onPause() {
        ShellLog.debug(TAG, "==onPause==");
        if (null != listener) {
            // Code 10 is sent on pause, before the super call.
            listener.callback(10, null);
        }
        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "==onRequestPermissionsResult==");
        if (null != listener) {
            Bundle b = new Bundle();
            b.putInt("requestCode", requestCode);
            b.putStringArray("permissions", permissions);
            b.putIntArray("grantResults", grantResults);
            // Code 15 carries the request code, the permission names and the grant results under
            // fixed keys; the super call still follows.
            listener.callback(15, b);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        ShellLog.debug(TAG, "==onResume==");
        if (null != listener) {
            // Code 9 is sent on resume, before the super call.
            listener.callback(9, null);
        }
        super.onResume();
    }
}
