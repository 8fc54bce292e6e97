// Stand-in for the cn.alletia.nga ad SDK's express (banner / native) ad: a placeholder view whose
// close word fires the dislike callback; onAdShow is posted once the view is on a window.
package cn.alletia.nga.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.alletia.nga.config.AdPlacement;
import cn.alletia.nga.dislike.NGAdDislike;

public class NGExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private static final int TYPE_EXPRESS = 5;

    private final NGAdBase.MediationManager mediation = new NGAdBase.MediationManager();
    private final View view;
    private ExpressAdInteractionListener listener;
    private NGAdDislike.DislikeInteractionCallback dislike;

    NGExpressAd(Context context, AdPlacement placement) {
        view = NGAdBase.placeholder(context, placement, "关闭", v -> {
            if (dislike != null) dislike.onSelected(0, "关闭", false);
        }, v -> {
            if (listener != null) listener.onAdClicked(v, TYPE_EXPRESS);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                NGAdBase.post(() -> {
                    if (listener != null) listener.onAdShow(v, TYPE_EXPRESS);
                }, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public NGAdBase.MediationManager getMediationManager() {
        return mediation;
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, NGAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    /**
     * The mediation server that collects dislike events is outside: the event is logged.
     */
    public void uploadDislikeEvent(String event) {
        Log.d("NGExpressAd", "dislike event " + event);
    }
}
