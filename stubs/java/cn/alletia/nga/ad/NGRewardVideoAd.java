// Stand-in for the cn.alletia.nga ad SDK's reward video ad: a show posts its lifecycle (show,
// video complete, reward arrived, close) and uses the ad up.
package cn.alletia.nga.ad;

import android.app.Activity;
import android.os.Bundle;

public class NGRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean rewardValid, int virtualGold, Bundle extraInfo);
    }

    private final NGAdBase.MediationManager mediation = new NGAdBase.MediationManager();
    private RewardAdInteractionListener listener;

    public NGAdBase.MediationManager getMediationManager() {
        return mediation;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        mediation.ready = false;
        final RewardAdInteractionListener l = listener;
        NGAdBase.post(() -> {
            if (l == null) return;
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardArrived(true, 0, new Bundle());
            l.onAdClose();
        }, 0);
    }
}
