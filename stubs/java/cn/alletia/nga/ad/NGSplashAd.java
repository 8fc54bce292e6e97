// Stand-in for the cn.alletia.nga ad SDK's splash ad: a placeholder view with a skip word; a show
// posts onAdShow, then onAdTimeOver when its countdown ends unless skipped first.
package cn.alletia.nga.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NGSplashAd {

    public interface SplashInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdTimeOver();
    }

    static final long COUNTDOWN_MILLIS = 5000;

    private final View view;
    private SplashInteractionListener listener;
    private boolean closed;

    NGSplashAd(Context context) {
        view = NGAdBase.placeholder(context, null, "跳过", v -> close(true), v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public void setSplashInteractionListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NGAdBase.post(() -> {
            if (listener != null) listener.onAdShow();
        }, 0);
        NGAdBase.post(() -> close(false), COUNTDOWN_MILLIS);
    }

    private void close(boolean skipped) {
        if (closed || listener == null) return;
        closed = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
