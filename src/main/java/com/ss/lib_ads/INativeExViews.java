/*
 * Receives the rendered native view and its platform name, plus dislike, click, show and failure
 * events.
 */
package com.ss.lib_ads;

import android.view.View;

public interface INativeExViews {
    void OnViewRender(View view, String platform);
    void OnAdDislike();
    void OnAdClick();
    void OnAdShow(double ecpm);
    void OnAdShowFailed(String error);
    void OnAdClose(String error);
}
