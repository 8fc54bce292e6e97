/*
 * Checked exception that carries an optional integer error code next to the usual message and
 * cause.
 */
package cn.uc.paysdk.face.commons;

public class SDKError extends Exception {
    private static final long serialVersionUID = 5356015896608173582L;

    /**
     * Defaults to -1. Only the (message, code) constructor sets another value, so errors built
     * with any other constructor report -1.
     */
    private int code = -1;

    public SDKError() {
        super();
    }

    public int getCode() {
        return code;
    }

    public SDKError(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public SDKError(String detailMessage) {
        super(detailMessage);
    }

    public SDKError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SDKError(Throwable throwable) {
        super(throwable);
    }
}
