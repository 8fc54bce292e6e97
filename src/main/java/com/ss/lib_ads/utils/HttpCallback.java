/*
 * Receives a request's tag, HTTP status code and response body text.
 */
package com.ss.lib_ads.utils;

public interface HttpCallback {

    void onResponse(String tag, int code, String body);

}
