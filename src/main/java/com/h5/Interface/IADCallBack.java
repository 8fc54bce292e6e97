/*
 * Callback reporting a reward result by award id and success.
 */
package com.h5.Interface;

public interface IADCallBack {
    void OnRewared(String strAwardId, boolean bSucc);
}
