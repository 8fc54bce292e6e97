/*
 * Single-method callback handing one boolean, nocache, back to the caller.
 */
package com.ss.lib_ads;

public interface IActionCallBack {
    void callback(boolean nocache);
}
