/*
 * Receives a numeric result code together with a value of type V.
 */
package cn.uc.paysdk.face.listener;

public interface CallbackListener<T, V> {
    void callback(int code, V value);
}
