package cn.uc.paysdk.face;

/**
 * Keys of the command table that a dispatcher registers with and looks up by.
 */
public enum Commands {
    /**
     * SDKActivity was created for the dispatcher, which then drives it.
     */
    ActivityCallback
}
