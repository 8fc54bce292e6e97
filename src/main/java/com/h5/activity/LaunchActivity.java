/*
 * Launcher activity that shows an asset image, gets privacy agreement, signs into the game
 * platform through AliHelper, asks for storage permissions, and then starts MainActivity and
 * finishes itself. Control moves from onCreate to AgreementUtil.checkPrivacy. If the user agrees,
 * the callback optionally initialises UMeng and calls init, which logs in, retrying after each
 * failure. A successful login leads to initAfterLogin and initPermissions, which either requests
 * permissions or goes straight to initMain and gotoMain. onRequestPermissionsResult decides
 * whether to continue, re-prompt through a dialog or send the user to app settings. onResume picks
 * the permission flow up again after a trip to settings, and mIsInitMain ensures MainActivity is
 * started only once.
 */
package com.h5.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.uc.gamesdk.UCGameSdk;

import com.ess.game.R;
import com.h5.gamesdk.AliHelper;
import com.h5.utils.AgreementUtil;
import com.h5.utils.DeviceHelper;
import com.h5.utils.SPUtils;
import com.h5.utils.StoreInfo;
import com.h5.utils.Utils;
import com.h5.view.PermissionsDialog;
import com.ss.lib_ads.utils.ADLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.InputStream;

public class LaunchActivity extends Activity {

    /**
     * InitPermission copies this array into permissionsStr, which every later permission check and
     * request uses.
     */
    private static final String[] permissionsStrFull = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, };
    private static final String[] permissionsStrOnly = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, };
    private static String[] permissionsStr;

    /**
     * Per-permission result indexed like permissionsStr: 0 granted, -1 (PERMISSION_DENIED) denied
     * but still requestable, -2 denied with no rationale. initPermissions rebuilds it.
     */
    private int[] mPermissions;
    /**
     * initPermissions resets this to 0 and each handled result adds one after the check; the
     * skip-to-main path needs it to exceed permissionLimit.
     */
    private int mPermissionsCount;
    /**
     * Set by gotoMain once MainActivity is launched and cleared by initPermissions; onResume
     * finishes this activity while it is true.
     */
    private boolean mIsInitMain;

    /**
     * Set by the settings dialog, either button, so the next onResume calls initPermissions again.
     */
    private boolean mGotoSettingDetail = false;
    public int permissionLimit = 0;
    /**
     * Message text shown by both permission dialogs.
     */
    public String permissionDesc = "需要您提供以下权限：设备信息、存储信息、位置信息。";

    public RelativeLayout rootView;
    public ImageView lancherImageView;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;

    public void  InitPermission() {
        mGotoSettingDetail = false;
        permissionsStr = permissionsStrFull;
    }

    private void InitUMeng() {
        Utils.i("activity channel=" + Utils.getChannelId(this)+ " umeng=" + Utils.getUMengKey());
        UMConfigure.init(this, Utils.getUMengKey(), Utils.getChannelId(this), UMConfigure.DEVICE_TYPE_PHONE, null);
        //调试信息输入开关
        UMConfigure.setLogEnabled(false);
    }

    /**
     * Only after init has run does checkSign attempt an AliHelper sign-in on resume.
     */
    public boolean bCallInit = false;
    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything else because permissionsStr is static and every permission method
        // reads it.
        InitPermission();
        // The theme is set before initLauncher calls setContentView so the content is built under
        // it.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        initLauncher();
        Utils.Init(this);

        AgreementUtil.AgreementCallback agreementCallback = new AgreementUtil.AgreementCallback() {
            @Override
            public void finishAgreement(boolean agree, boolean bUse) {
                // If the user declines, nothing else happens and the activity stays on the launch
                // image.
                if (agree) {
                    if (bUse)
                        InitUMeng();
                    init();
                }
            }
        };

        AgreementUtil.checkPrivacy(this, agreementCallback);
    }

    private void checkSign() {
        ADLog.d("AliHelper", "checkSign bCallInit:" + bCallInit);
        if (bCallInit && AliHelper.isNeedSignin()) {
            ADLog.d("AliHelper", "checkSign: login");
            AliHelper.login();
        } else {
            ADLog.d("AliHelper", "checkSign: not login");
        }
    }

    private void init() {
        // Records the agreement; a login failure calls init again, so this also runs again.
        StoreInfo.userAgree();

        Utils.i("init");
        bCallInit = true;

        if (!AliHelper.isIsLogin()){
            AliHelper.doLogin(this, new AliHelper.ResultCallback() {

                @Override
                public void onLoginSuccess(String msg) {
                    Utils.i("l onLoginSuccess");
                    initAfterLogin();
                }

                @Override
                public void onLoginFail(int errorCode, String msg){
                    // Each failure re-enters init, which starts a new doLogin, so login repeats
                    // until it succeeds or the SDK reports exit.
                    init();
                }

                @Override
                public void onExit() {
                    exitApp();
                }
            });
        } else {
            initAfterLogin();
        }
    }

    public void initAfterLogin() {
        Utils.i("l init2");
        // Skips the permission flow once MainActivity has already been launched.
        if (!mIsInitMain) initPermissions();
    }

    private void initLauncher() {

        setContentView(R.layout.launcher_activity_splash);
        rootView = findViewById(R.id.rootView);

        InputStream inputStream = null;
        try {
            // The image comes from assets/launcherRes; if the asset is missing, open throws, the
            // exception is caught, and only the layout remains.
            String path = "launcherRes" + File.separator + "launcher-land.jpg";
            inputStream = getAssets().open(path);
            Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (mBitmap != null) {
                lancherImageView = new ImageView(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                lancherImageView.setImageBitmap(mBitmap);
                // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
                lancherImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                rootView.addView(lancherImageView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity, brings the home screen forward, then kills the process so nothing
     * resumes.
     */
    private void exitApp() {
        ADLog.d("exitApp");
        this.finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        ADLog.d("onBackPressed");
        exitGame();
    }

    private void exitGame() {
        try {
            // The platform SDK handles the exit; only if the call throws does the activity fall
            // back to exitApp.
            UCGameSdk.defaultSdk().exit(this, null);
        } catch (Exception e) {
            ADLog.d("exit ex:" + e.toString());
            exitApp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a sign-in can happen whenever the user comes back after init.
        checkSign();

        // Once MainActivity has been started, returning here closes the launcher instead of
        // showing it again.
        if (mIsInitMain) {
            finish();
        }

        if (mGotoSettingDetail) {
            initPermissions();
        }
        Utils.i("isCanRequestPermission refuseTimes= onResume mGotoSettingDetail=" + mGotoSettingDetail);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Rebuilds the result tracking state, then either shows the system permission request or
     * continues to MainActivity without the permissions when StoreInfo's time check disallows a
     * new request.
     */
    private void initPermissions() {
        Utils.i("l initPermissions");
        mIsInitMain = false;
        mPermissions = new int[permissionsStr.length];
        mPermissionsCount = 0;
        if (lacksPermission()) {
            if (StoreInfo.isCanRequestPermissionForTime()) {
                Utils.i("获取权限");
                // The system answers asynchronously in onRequestPermissionsResult with
                // OPEN_SET_REQUEST_CODE.
                ActivityCompat.requestPermissions(this, permissionsStr, OPEN_SET_REQUEST_CODE);
            } else {
                Utils.i("弹窗间隔不到");
                initMain();
            }
        } else {
            Utils.i("已经拥有权限");
            initMain();
        }
    }

    private void gotoMain(){

        Utils.i("l gotoMain" );
        if (!mIsInitMain) {
            mIsInitMain = true;

            Utils.i("LaunchActivity gotoMain");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            Utils.i("LaunchActivity mIsInitMain=" + mIsInitMain);
        }
    }

    private void initMain() {
        // DeviceHelper.init runs only until StoreInfo reports the permission step as completed;
        // gotoMain runs every time.
        if (!StoreInfo.isPermissionCompleted()) {
            StoreInfo.setPermissionCompleted(true);
            DeviceHelper.init(getApplicationContext());
        }
        gotoMain();
    }

    /**
     * Returns true at the first permission in permissionsStr that is not granted.
     */
    public boolean lacksPermission() {
        for (String str : permissionsStr) {
            int result = Utils.CheckSelfPermission(getApplicationContext(), str);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == OPEN_SET_REQUEST_CODE) {

            boolean isCanExec = false;
            // An empty result, as when the request is interrupted, leaves isCanExec false and
            // mPermissions all 0, which leads to the settings dialog below.
            if (grantResults.length > 0) {
                // Matches results by permission name, so mPermissions ends up in permissionsStr
                // order whatever order the system returns.
                for (int i = 0; i < permissions.length; i++) {
                    for (int y = 0; y < permissionsStr.length; y++) {
                        if (TextUtils.equals(permissions[i], permissionsStr[y])) {
                            mPermissions[y] = grantResults[i];
                        }
                    }
                }

                isCanExec = true;
                // This loop uses position r for grantResults, permissionsStr and mPermissions
                // alike, relying on the result order matching the request order.
                for (int r = 0; r < grantResults.length; r++) {
                    if (grantResults[r] != PackageManager.PERMISSION_GRANTED) {
                        isCanExec = false;

                        //勾选了不再提示
                        boolean tip = ActivityCompat.shouldShowRequestPermissionRationale(
                                this, permissionsStr[r]);
                        if (!tip) {
                            // -2 keeps the entry out of the PERMISSION_DENIED check below, so it
                            // counts as not re-requestable.
                            mPermissions[r] = -2;
                        }
                    }
                }
            }

            if (!mIsInitMain) {
                //允许权限
                if (isCanExec) {
                    initMain();
                } else {
                    //检查上次弹框时间,刷新弹框时间。
                    long lastRefuseTime = StoreInfo.getPermissionRefuseTime();
                    StoreInfo.savePermissionRefuseTime();
                    Utils.i("权限结果 " + " lastRefuseTime=" + lastRefuseTime
                    + ",update=" + StoreInfo.getPermissionRefuseTime());
                    // Proceeds without the permissions only when the refuse time read before the
                    // update was -1 and mPermissionsCount exceeds permissionLimit; with the limit
                    // at 0 the count must be at least 1.
                    if ((lastRefuseTime == -1 &&
                            mPermissionsCount > permissionLimit)) {
                        initMain();
                    } else {
                        // A result of -1 means the permission was denied but may still be requested again
                        boolean canRequestAgain = false;
                        for (int i=0; i < mPermissions.length; ++i) {
                            if (mPermissions[i] == PackageManager.PERMISSION_DENIED) {
                                canRequestAgain = true;
                                break;
                            }
                        }

                        // The positive button calls initPermissions, which shows the system
                        // request again; the negative button only closes the dialog and leaves the
                        // activity waiting.
                        if (canRequestAgain) {
                            final PermissionsDialog dialog = new PermissionsDialog(this);
                            dialog.setMessage(permissionDesc)
                                    .setImageResId(R.drawable.img_shouquanshezhi)
                                    .setTitle("授权设置")
                                    .setSingle(true)
                                    .setOnClickBottomListener(new PermissionsDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            initPermissions();
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            // Every entry is granted or marked -2, so the dialog offers the app
                            // details settings page instead; either button sets mGotoSettingDetail
                            // so onResume re-checks.
                            final PermissionsDialog dialog = new PermissionsDialog(this);
                            dialog.setMessage(permissionDesc)
                                    .setImageResId(R.drawable.img_shouquanshezhi)
                                    .setTitle("授权设置")
                                    .setSingle(true)
                                    .setOnClickBottomListener(new PermissionsDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            mGotoSettingDetail = true;
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                            mGotoSettingDetail = true;
                                        }
                                    }).show();
                        }
                    }
                }
                // Counted on every handled result, whichever branch was taken.
                mPermissionsCount ++;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and without a listener it has no button, so the user cannot
     * close it.
     */
    public void ShowDialogTips(String tipsRes, String btnRes, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this,
                R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(LaunchActivity.this);
        View view = inflater.inflate(R.layout.dialog_tips, null);
        TextView tipView = view.findViewById(R.id.tips);
        if (tipView!= null) {
            tipView.setText("" + tipsRes);
        }
        if (onClickListener != null) {
            builder.setPositiveButton(btnRes, onClickListener);
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
