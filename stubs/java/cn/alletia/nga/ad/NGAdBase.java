// Stand-in for the cn.alletia.nga ad SDK's ad loader: each load answers with an ad (or an error
// when the SDK is not started or the placement has no ad id), posted to the main looper.
package cn.alletia.nga.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.config.AdPlacement;

import java.util.Collections;
import java.util.List;

public class NGAdBase {

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface ExpressAdListener extends CommonListener {
        void onExpressAdLoad(List<NGExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad);

        void onFullScreenVideoCached(NGFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    public interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(NGSplashAd ad);
    }

    /**
     * A loaded ad's state: ready until it has been shown.
     */
    public static class MediationManager {
        boolean ready = true;

        public boolean isReady() {
            return ready;
        }
    }

    private final Context context;

    public NGAdBase(Context context) {
        this.context = context;
    }

    static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    private void load(final AdPlacement placement, final CommonListener listener, final Runnable answer) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!NGAdSdk.isInitSuccess()) {
                    listener.onError(4001, "sdk not initialised");
                } else if (TextUtils.isEmpty(placement.getCodeId())) {
                    listener.onError(4002, "code id is empty");
                } else {
                    answer.run();
                }
            }
        }, 0);
    }

    public void loadBannerExpressAd(AdPlacement placement, ExpressAdListener listener) {
        loadNativeExpressAd(placement, listener);
    }

    public void loadNativeExpressAd(final AdPlacement placement, final ExpressAdListener listener) {
        load(placement, listener, () -> listener.onExpressAdLoad(Collections.singletonList(new NGExpressAd(context, placement))));
    }

    public void loadFullScreenVideoAd(AdPlacement placement, final FullScreenVideoAdListener listener) {
        load(placement, listener, () -> listener.onFullScreenVideoAdLoad(new NGFullScreenVideoAd()));
    }

    public void loadRewardVideoAd(AdPlacement placement, final RewardVideoAdListener listener) {
        load(placement, listener, () -> listener.onRewardVideoAdLoad(new NGRewardVideoAd()));
    }

    public void loadSplashAd(final AdPlacement placement, final SplashAdListener listener) {
        load(placement, listener, () -> listener.onSplashAdLoad(new NGSplashAd(context)));
    }

    /**
     * The ad's view: a plain coloured box with the word AD and a close word in its corner; the
     * placement's size where it gives one, else the full width.
     */
    static View placeholder(Context context, AdPlacement placement, String closeWord,
                            View.OnClickListener onClose, View.OnClickListener onClick) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        view.setOnClickListener(onClick);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        view.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeWord);
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(onClose);
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        int w = placement == null ? 0 : placement.getWidth();
        int h = placement == null ? 0 : placement.getHeight();
        view.setLayoutParams(new ViewGroup.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
                h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
