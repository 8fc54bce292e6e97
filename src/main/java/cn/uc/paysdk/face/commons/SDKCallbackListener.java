package cn.uc.paysdk.face.commons;

/**
 * Listener a dispatcher's invoke may report to; SDKActivity passes none.
 */
public interface SDKCallbackListener {
}
