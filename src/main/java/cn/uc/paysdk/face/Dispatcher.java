/*
 * Base dispatcher that holds the application context, the callback listener and the
 * command-to-dispatcher table, all stored by register, and leaves command handling to subclasses
 * through invoke. The getters return null until register has run.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.HashMap;

/**
 * 抽象的分发器
 */
public abstract class Dispatcher implements IDispatcher {

    public CallbackListener<Bundle, Bundle> listener = null;
    public Context context = null;
    /**
     * Keeps the map object passed to register itself, so later changes the caller makes to that
     * map show up in getDispatcher lookups.
     */
    public HashMap<Commands, IDispatcher> dispatcherMap = null;

    @Override
    public CallbackListener<Bundle, Bundle> getCallbackListener() {
        return listener;
    }

    /**
     * 当前上下文
     *
     * @return
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 通过command获得分发器
     *
     * @param command
     * @return
     */
    @Override
    public IDispatcher getDispatcher(Commands command) {
        // Returns null both before register has run and when the command has no entry, so callers
        // cannot tell these two cases apart.
        if (dispatcherMap != null && dispatcherMap.containsKey(command)) {
            return dispatcherMap.get(command);
        } else {
            return null;
        }
    }

    /**
     * 注册当前分发器
     *
     * @param context
     * @param appId
     * @param listener
     * @param commands
     */
    @Override
    public void register(Context context, String appId, CallbackListener<Bundle, Bundle> listener, HashMap<Commands, IDispatcher> commands) {
        // Stores the application context rather than the passed one, so an Activity given here is
        // not held. A null context throws NullPointerException before listener and map are set.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.dispatcherMap = commands;
    }

    /**
     * 抽象方法执行command对应的处理词
     *
     * @param command
     * @param params
     * @param activity
     * @param listener
     * @return
     */
    @Override
    public abstract Bundle invoke(Commands command, Bundle params, Activity activity, SDKCallbackListener listener);

}
