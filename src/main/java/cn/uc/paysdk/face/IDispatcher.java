/*
 * A pay dispatcher contract: register gives it a context, app id, Bundle listener and a
 * command-to-dispatcher map, and invoke runs one command with a Bundle of params against an
 * activity.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.HashMap;

public interface IDispatcher {
    CallbackListener<Bundle, Bundle> getCallbackListener();

    Context getContext();

    IDispatcher getDispatcher(Commands command);

    void register(Context context, String appId, CallbackListener<Bundle, Bundle> listener, HashMap<Commands, IDispatcher> commands);

    Bundle invoke(Commands command, Bundle params, Activity activity, SDKCallbackListener listener);
}
