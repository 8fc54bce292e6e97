/*
 * Singleton front end that loads an ISdk implementation on a background thread and forwards game
 * calls to it. initSdk moves state from IDLE to INIT_ING and starts a thread that loads the SDK,
 * optionally shows a loading overlay, and calls sdk.init. Handlers for events 201, 202 and 203
 * then dismiss the overlay, set the state, and republish events 1 or 2. Each operation method
 * checks the activity and the initialisation state, wraps the caller's params with a function
 * name, and passes them to sdk.execute.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.ShellVersion;
import cn.tornevia.sdk.shell.even.BaseReceiver;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.SdkPrivacyManager;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.log.InitStat;
import cn.uc.gamesdk.log.LogCollector;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.overlay.LoadingOverlay;
import cn.uc.gamesdk.preload.SdkLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * UCGameSdk SDK统一管理类。该类是一个单例类，使用{@link #defaultSdk()}获得单例。
 *
 */
public class UCGameSdk {

    /**
     * SDK初始化状态。
     *
     */
    public static enum InitState {
        /**
         * IDLE before init and after exit or a failed preload, INIT_ING while the loader thread
         * runs, INIT_SUCC once event 201 arrives.
         */
        IDLE, INIT_ING, INIT_SUCC
    }

    private static final String logTag = "UCGameSdk";

    /**
     * Passed to the loaded SDK as "sdk_prefix_event" on each initSdk call.
     */
    private static final int prefixEvent = 100;
    private static final String sdkVersion = "9.3.0.2";
    /**
     * Static and reset on every initSdk call, then sent to the loaded SDK as "initStartTime" and
     * to InitStat.
     */
    private static Long initStartTime = System.currentTimeMillis();
    // Written by the loader and event threads and read by the caller's, so both are volatile.
    private volatile ISdk sdk = null;
    private volatile InitState state = InitState.IDLE;

    /**
     * Set by showLoader on the init thread and cleared by releaseLoader; the UI-thread runnable
     * reads it again, so a release that runs first means nothing is shown.
     */
    private LoadingOverlay loader;

    private BaseReceiver eventReceiver = new BaseReceiver() {
        @Subscribe(event = 201)
        public void onInitSuccess(String message) {
            releaseLoader();
            // After this, checkInitialized passes, and a repeated initSdk takes the INIT_SUCC
            // branch instead of loading again.
            state = InitState.INIT_SUCC;
            EventPublisher.instance().publish(1, message);
            InitStat.onInitSuccess();
        }

        @Subscribe(event = 202)
        public void onSdkExit(String message) {
            releaseLoader();
            // Clearing both sdk and state sends the next initSdk back through the IDLE branch,
            // which loads a fresh SDK. Event 2 is also what a failed preload publishes.
            sdk = null;
            state = InitState.IDLE;
            EventPublisher.instance().publish(2, message);
            InitStat.onExit();
        }

        @Subscribe(event = 203)
        public void onReleaseEvent(String message) {
            // Only the overlay is released; state and sdk stay as they are.
            releaseLoader();
        }
    };

    /**
     * 单例持有类。
     */
    public static class SdkHolder {
        /**
         * Created on the first defaultSdk call, because the JVM initialises this nested class only
         * when it is first used, and that initialisation runs once even across threads.
         */
        public static final UCGameSdk instance = new UCGameSdk();

        private SdkHolder() {}
    }

    /**
     * 单例模式。使用该方法获得单例。
     *
     * @return UCGameSdk SDK统一管理类
     */
    public final static UCGameSdk defaultSdk() {
        return SdkHolder.instance;
    }

    /**
     * Synchronized because register and unregister may run on different threads; null receivers
     * are never added.
     */
    private List<SDKEventReceiver> receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

    private UCGameSdk() {
        // The shell version is registered once, when the singleton is built.
        ShellVersion.setVersion(sdkVersion);
    }

    /**
     * 进行扩展功能的处理。
     *
     * @param activity  上下文activity
     * @param sdkParams 参数
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void execute(final Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        // checkActivity and checkInitialized throw instead of returning false. A null activity
        // raises AliLackActivityException, and a missing sdk or a state other than INIT_SUCC
        // raises AliNotInitException.
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }
        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        // The "" default makes a missing action fail the same way as an empty one.
        String action = sdkParams.get("action", "");
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("action不能为空");
        }

        SDKParams params = new SDKParams(sdkParams);
        // The function name tells sdk.execute which operation to run. Here it is a generic
        // native-service call selected by "action".
        params.setFunction("exec_native_service");
        sdk.execute(activity, params);
    }

    /**
     * 退出SDK
     *
     * @param activity  上下文activity
     * @param sdkParams 参数
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void exit(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }

        // Unlike pay, null or empty params are not rejected here; they go straight to the
        // SDKParams constructor.
        SDKParams params = new SDKParams(sdkParams);
        params.setFunction("exit_sdk");
        sdk.execute(activity, params);
    }

    /**
     * 初始化SDK （默认为显示加载层）
     *
     * @param activity    上下文activity
     * @param sdkParams   参数
     * @throws AliLackActivityException
     */
    public void initSdk(Activity activity, SDKParams sdkParams) throws AliLackActivityException {
        // Shows the loading overlay by default.
        initSdk(activity, sdkParams, true);
    }

    /**
     * SDK登录
     *
     * @param activity  上下文activity
     * @param sdkParams 参数
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void login(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }

        SDKParams params = new SDKParams(sdkParams);
        params.setFunction("login");
        sdk.execute(activity, params);
    }

    /**
     * SDK登出
     *
     * @param activity 上下文activity
     * @param sdkParams 参数
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void logout(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }

        SDKParams params = new SDKParams(sdkParams);
        params.setFunction("logout");
        sdk.execute(activity, params);
    }

    /**
     * 支付
     *
     * @param activity  上下文activity
     * @param sdkParams 参数
     * @throws IllegalArgumentException 当参数为null或者为empty
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void pay(Activity activity, SDKParams sdkParams) throws IllegalArgumentException, AliLackActivityException, AliNotInitException {
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }
        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        SDKParams params = new SDKParams(sdkParams);
        params.setFunction("pay");
        sdk.execute(activity, params);
    }

    /**
     * 注册接收SDK回调的接收器
     *
     * @param receiver
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    /**
     * 设置第三方开发者的隐私政策合规管理器
     *
     * @param pm
     * @throws AliNotInitException
     */
    public void setPrivacyManager(SdkPrivacyManager pm) throws AliNotInitException {
        // Rejected only after initialisation has succeeded. A call during INIT_ING is still
        // accepted, and so is a call after an exit resets state to IDLE.
        if (sdk != null && state == InitState.INIT_SUCC) {
            throw new IllegalArgumentException("不可以在初始化之后调用");
        }
        //装入隐私政策合规管理器
        PrivacyManagerHolder.setPrivacyManager(pm);
    }

    /**
     * 提交角色数据，注入必要的游戏数据
     * 
     * @param activity  上下文activity
     * @param sdkParams 参数
     * @throws IllegalArgumentException 当参数为null或者为empty
     * @throws AliNotInitException
     * @throws AliLackActivityException
     */
    public void submitRoleData(Activity activity, SDKParams sdkParams) throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }
        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        SDKParams params = new SDKParams(sdkParams);
        params.setFunction("submit_extend_data");
        sdk.execute(activity, params);
    }


    /**
     * 设置接收账号切换的回调器
     *
     * @param activity  上下文activity
     * @param sdkParams 参数
     * @throws AliLackActivityException
     *
     * @throws AliNotInitException
     */
    public void switchAccountCallback(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (!checkActivity(activity)) {
            return;
        }

        if (!checkInitialized()) {
            return;
        }

        SDKParams params = new SDKParams(sdkParams);
        params.setFunction("set_switch_account_callback");
        sdk.execute(activity, params);
    }

    /**
     * 注销SDK事件接收器。
     *
     * @param receiver
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
            // Detached even if it was never in the list.
            receiver.detach();
        }
    }

    /**
     * 释放加载动画。
     */
    private void releaseLoader() {
        // The field is cleared before dismiss, so a second release, for example event 203 followed
        // by 201, finds null and dismisses nothing.
        LoadingOverlay temp = loader;
        loader = null;
        if (temp != null) {
            temp.dismiss();
        }
    }

    private boolean checkInitialized() throws AliNotInitException {
        // Both checks are needed because the loader thread assigns sdk before sdk.init finishes.
        // While INIT_ING, sdk can be non-null but unusable.
        if (sdk == null || state != InitState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }

    /**
     * 初始化SDK
     * 
     * @param activity     上下文activity
     * @param sdkParams    参数
     * @param isLoader     是否加载动画
     * @throws AliLackActivityException
     */
    public void initSdk(final Activity activity, final SDKParams sdkParams, final boolean isLoader) throws AliLackActivityException {
        if (!checkActivity(activity)) {
            return;
        }
        // Stored before any logging or loading, so it is available even on calls that take the
        // INIT_ING or INIT_SUCC branch.
        ActivityHolder.setActivity(activity);

        SdkLog.init(activity, sdkVersion);
        SdkLog.d(logTag, "initSdk", "进入SDK初始化");
        initStartTime = System.currentTimeMillis();

        // The params are built and GameParams is updated on every call, including repeated calls
        // where no new load starts.
        final SDKParams params = new SDKParams(sdkParams);
        params.put("sdk_product_name", "ucgamesdk");
        params.put("sdk_module_name", "cn.uc.gamesdk.loader");
        params.put("sdk_log_collect", LogCollector.get());
        params.put("sdk_prefix_event", prefixEvent);
        params.put("ve", sdkVersion);
        params.put("initStartTime", initStartTime);

        // When absent, these default to false and an empty ParamInfo.
        final boolean debugMode = params.get("debugMode", false);
        final ParamInfo gameParams = params.get("gameParams", new ParamInfo());
        GameParams.INSTANCE.setDebug(debugMode).setGameParams(gameParams);

        InitStat.setInitStartTime(initStartTime);
        // A call during loading reports the failure "initing" and starts no second thread. A call
        // after success republishes event 1 at once without loading again.
        switch (state) {
            case INIT_ING:
                SdkLog.d(logTag, "initSdk", "SDK正在初始化");
                InitStat.onInitFail("initing");
                break;
            case INIT_SUCC:
                SdkLog.d(logTag, "initSdk", "SDK初始化成功");
                InitStat.onInitSuccess();
                EventPublisher.instance().publish(1, "初始化成功");
                break;
            case IDLE:
                SdkLog.d(logTag, "initSdk", "进入SDK初始化");
                // Set before the thread starts, so a later call made while loading takes the
                // INIT_ING branch.
                state = InitState.INIT_ING;
                SdkLog.i(logTag, "init", "Sdk壳端版本号:" + sdkVersion);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SdkLog.d(getTag(), "initSdk", "开始预加载...");
                        long createSdkStartTime = System.currentTimeMillis();
                        InitStat.onPreloadStart();
                        // Loading runs off the caller's thread. sdk becomes visible here, but
                        // checkInitialized still fails until event 201 sets INIT_SUCC.
                        sdk = SdkLoader.getInstance().load(activity.getApplication());

                        if (sdk != null) {
                            InitStat.onPreloadSuccess();
                            if (isLoader) {
                                // Shown before sdk.init, so events 201 or 203 raised during init
                                // have an overlay to dismiss.
                                showLoader(activity);
                            }
                            SdkLog.d(getTag(), "initSdk", "业务初始化开始...");
                            // Completion is not awaited here; success arrives later as event 201.
                            sdk.init(activity, params);
                            SdkLog.d(getTag(), "initSdk", "业务初始化结束");
                        } else {
                            SdkLog.d(getTag(), "initSdk", "预加载失败");
                            InitStat.onInitFail("preloader");
                            EventPublisher.instance().publish(2, "初始化失败");
                            // Returning to IDLE lets the next initSdk retry the preload.
                            state = InitState.IDLE;
                        }
                    }

                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Used inside the loader thread's runnable to get the log tag.
     */
    private static String getTag() {
        return logTag;
    }

    private boolean checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    private void showLoader(final Activity activity) {
        if (activity == null) {
            return;
        }

        // Created on the init thread, but shown only on the UI thread through runOnUiThread.
        loader = new LoadingOverlay();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // This local shadows the field and reads it at run time. If releaseLoader has
                // already cleared the field, the overlay is never shown.
                LoadingOverlay loader = UCGameSdk.this.loader;
                if (loader != null) {
                    loader.show(activity);
                }
            }
        });
    }

}
