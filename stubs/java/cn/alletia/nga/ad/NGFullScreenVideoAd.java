// Stand-in for the cn.alletia.nga ad SDK's full-screen (interstitial) video ad: a show posts its
// lifecycle (show, video complete, close) and uses the ad up.
package cn.alletia.nga.ad;

import android.app.Activity;

public class NGFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final NGAdBase.MediationManager mediation = new NGAdBase.MediationManager();
    private FullScreenVideoAdInteractionListener listener;

    public NGAdBase.MediationManager getMediationManager() {
        return mediation;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        mediation.ready = false;
        final FullScreenVideoAdInteractionListener l = listener;
        NGAdBase.post(() -> {
            if (l == null) return;
            l.onAdShow();
            l.onVideoComplete();
            l.onAdClose();
        }, 0);
    }
}
