package cn.tornevia.sdk.shell.even;

/**
 * The receiver a game subclasses, with @Subscribe methods, to hear the SDK's events.
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
