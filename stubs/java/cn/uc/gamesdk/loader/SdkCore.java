// Stand-in for the game SDK core, the sign-in and billing service that UCGameSdk loads behind
// ISdk (registered in META-INF/services/cn.tornevia.sdk.shell.ISdk). Sign-in is local, with no
// account server; pay never reaches a billing service, so it always fails (unpaid).
package cn.uc.gamesdk.loader;

import android.app.Activity;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.util.UUID;

public class SdkCore implements ISdk {
    /*
     * Events this core publishes through EventPublisher, with a String as data, on the calling
     * thread: 201 when init is done (UCGameSdk turns it into 1); EVENT_LOGIN_SUCC = 11 after
     * "login", with the new session id; EVENT_LOGOUT_SUCC = 12 after "logout"; EVENT_EXIT = 13
     * after "exit_sdk"; EVENT_PAY_FAIL = 14 after "pay", always.
     */
    public static final int EVENT_INIT_SUCC = 201;
    public static final int EVENT_LOGIN_SUCC = 11;
    public static final int EVENT_LOGOUT_SUCC = 12;
    public static final int EVENT_EXIT = 13;
    public static final int EVENT_PAY_FAIL = 14;

    @Override
    public void init(Activity activity, SDKParams params) {
        EventPublisher.instance().publish(EVENT_INIT_SUCC, "init ok");
    }

    @Override
    public void execute(Activity activity, SDKParams params) {
        String function = params.getFunction();
        if ("login".equals(function)) {
            EventPublisher.instance().publish(EVENT_LOGIN_SUCC, UUID.randomUUID().toString());
        } else if ("logout".equals(function)) {
            EventPublisher.instance().publish(EVENT_LOGOUT_SUCC, "logged out");
        } else if ("exit_sdk".equals(function)) {
            EventPublisher.instance().publish(EVENT_EXIT, "exit");
        } else if ("pay".equals(function)) {
            EventPublisher.instance().publish(EVENT_PAY_FAIL, "unpaid");
        }
    }
}
