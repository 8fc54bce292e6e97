/*
 * A static front over the AdsManager ad library for interstitial, interstitial video, reward video
 * and splash ads. Each Show method first checks the playing flags and cooldowns, then posts the
 * library call to the UI thread with one of the shared callbacks. Those callbacks set or clear the
 * flags and record show times. Reward results go to the IADCallBack registered with SetAdCallBack.
 * While a reward video is requested, a single lazily created progress dialog stays up until the
 * reward callback closes or errors.
 */
package com.h5.ad;

import android.app.ProgressDialog;

import com.ess.game.R;
import com.h5.Interface.IADCallBack;
import com.h5.utils.Utils;
import com.ss.lib_ads.AdsManager;
import com.ss.lib_ads.IInteractionCallBack;
import com.ss.lib_ads.IRewardVideoCallBack;
import com.ss.lib_ads.ISpashCallBack;

public class AdManager {
    /**
     * OnAdShow raises the interstitial flag and stamps the show time in seconds, and OnAdClose
     * clears the flag. Load errors change no state.
     */
    private static IInteractionCallBack mInteractionAdCallBack = new IInteractionCallBack() {
        @Override
        public void OnAdClick() {
            Utils.i("插屏OnClick");
        }

        @Override
        public void OnAdClose() {
            Utils.i("插屏OnClose");
            mIsStartedInteractionAD = false;
        }

        @Override
        public void OnAdShow(double v) {
            Utils.i("插屏OnShow");
            mIsStartedInteractionAD = true;
            nInteractionLastTime = getCurTime();
        }

        @Override
        public void onAdLoad() {
            Utils.i("插屏onAdLoad");
        }

        @Override
        public void onAdLoadError(String s) {
            Utils.i("插屏onAdLoadError:"+s);
        }
    };
    /**
     * This sets mIsStartedVideo, the same flag the reward callback uses, so a playing interstitial
     * video also blocks reward requests and interstitials, and the reverse.
     */
    private static IInteractionCallBack mInteractionVideoCallBack = new IInteractionCallBack() {
        @Override
        public void OnAdClick() {
            Utils.i("插屏视频OnClick");
        }

        @Override
        public void OnAdClose() {
            Utils.i("插屏视频OnClose");
            bInterVideoShow = false;
            mIsStartedVideo = false;
        }

        @Override
        public void OnAdShow(double v) {
            Utils.i("插屏视频OnShow");
            mIsStartedVideo = true;
            nInterVideoLastTime = getCurTime();
        }

        @Override
        public void onAdLoad() {
            Utils.i("插屏视频onAdLoad");
        }

        @Override
        public void onAdLoadError(String s) {
            Utils.i("插屏视频onAdLoadError:"+s);
        }
    };
    private static IRewardVideoCallBack mRewardVideoCallBack = new IRewardVideoCallBack() {
        @Override
        public void onAdComplete() {

        }

        @Override
        public void onAdSkipped() {

        }

        @Override
        public void onAdClicked() {
            Utils.i("reward onClick");
        }

        @Override
        public void onAdClosed() {
            Utils.i( "reward OnClose");
            hideLoadingDialog();
            mIsStartedVideo = false;
        }

        @Override
        public void onAdReward() {
            Utils.i("reward onReward");
            // The name reported is whatever the latest ShowRewardVideo call stored, not
            // necessarily the call that started this video.
            OnRewared(RewardAdName,true);
        }

        @Override
        public void onAdShown(double v) {
            Utils.i("reward onAdShown");
            mIsStartedVideo = true;
        }

        @Override
        public void onAdLoad() {
            Utils.i("reward onAdLoad");
        }

        @Override
        public void onAdLoadError(String s) {
            Utils.i("reward onAdLoadError:"+s);
        }

        @Override
        public void onError(String s) {
            Utils.i("reward onError:"+s);
            hideLoadingDialog();
            mIsStartedVideo = false;
        }
    };

    public static void OnRewared(String name,boolean reward) {
        // With no callback registered, the result is dropped.
        if (mADCallBack != null) mADCallBack.OnRewared(name,reward);
    }
    public static IADCallBack mADCallBack;

    public static void SetAdCallBack(IADCallBack ADCallBack) {
        mADCallBack = ADCallBack;
    }
    /**
     * Volatile because the ad callbacks write these flags while game-side callers read them.
     */
    private static volatile boolean mIsStartedInteractionAD = false;
    private static volatile boolean mIsStartedVideo = false;
    private static volatile boolean bInterVideoShow = false;
    private static String RewardAdName = "";
    /**
     * Consecutive refusals while a video is flagged as playing. After two refusals the third call
     * goes ahead anyway, so a flag that never gets cleared cannot block ads forever.
     */
    public static int mRewardFailCount = 0;
    public static int mInterVideoFailCount = 0;
    private static long nInteractionLastTime = 0;    //上次显示插屏的时间(秒)
    private static long nInterVideoLastTime = 0;
    /**
     * Cooldowns are in seconds, matching getCurTime.
     */
    private static long nInteractionCD = 60;
    private static long nInterVideoCD = 40;

    public static void ShowInteractionAd() {
        long curTime = getCurTime();
        // While an interstitial or any video is flagged as playing, the call returns without even
        // logging.
        if (!mIsStartedInteractionAD && !mIsStartedVideo) {
            // The check is strictly greater, and the last time starts at 0, so the first call
            // always passes. With a last time of 1000, a call at 1060 is refused and one at 1061
            // proceeds.
            if ((curTime-nInteractionLastTime)>nInteractionCD) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.GetInstance().showInteractionAd("interaction",Utils.getActivity(),100, 100,mInteractionAdCallBack);
                        // The time is also stamped on request, so the cooldown starts even if the
                        // ad never reaches OnAdShow.
                        nInteractionLastTime = getCurTime();
                        Utils.i("ShowInteractionAd "+ Utils.getActivity());
                    }
                });
            }else{
                Utils.i("ShowInteractionAd nInteractionLastTime="+String.valueOf(nInteractionLastTime)+" curTime="+String.valueOf(curTime));
            }
        }
    }

    public static void ShowInteractionVideoAd() {
        Utils.i("ShowInteractionVideoAd");
        // With the video flag set, the counter goes 0→1 and 1→2, refusing both calls. At 2 the
        // test fails, the count resets and the ad is requested.
        if (mIsStartedVideo && mInterVideoFailCount<=1) {
            mInterVideoFailCount++;
            Utils.i("视频正在播放中.."+mInterVideoFailCount);
            return;
        }
        mInterVideoFailCount = 0;
        // Within the cooldown after the last interstitial video was shown, the call is refused.
        if ((getCurTime()-nInterVideoLastTime)<=nInterVideoCD) {
            return;
        }
        // Unlike interstitials, the cooldown time here is stamped only in OnAdShow, so a request
        // that never shows leaves the cooldown open.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsManager.GetInstance().showInteractionVideoAd(Utils.getActivity(),100, 100,mInteractionVideoCallBack,false);
                bInterVideoShow = true;
            }
        });
    }

    public static void ShowRewardVideo(final String name) {
        // Stored before the playing check, so even a refused call changes the name the reward
        // callback will report.
        RewardAdName = name;
        if (mIsStartedVideo && mRewardFailCount<=1) {
            mRewardFailCount++;
            // A refused request reports failure to the game at once, so it is not left waiting.
            OnRewared(name,false);
            Utils.i("视频正在播放中.."+mRewardFailCount);
            return;
        }
        mRewardFailCount = 0;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isReady = AdsManager.GetInstance().showRewardVideo("reward", Utils.getActivity(), mRewardVideoCallBack);
                Utils.i("ShowRewardVideo: "+String.valueOf(isReady));
                // When ready, the dialog stays until onAdClosed or onError hides it. Otherwise the
                // dialog shows and failure is reported, and nothing here hides it, so it lasts
                // until the user cancels it.
                if (isReady) {
                    showLoadingDialog("播放完成可获得金币奖励");
                } else {
                    showLoadingDialog("暂时没有广告..");
                    OnRewared(name,false);
                }
            }
        });
    }
    public static void ShowSplash() {
        Utils.i("ShowSplash");
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The splash callbacks only log and touch none of the shared flags.
                AdsManager.GetInstance().showSplash("splash", Utils.getActivity(), "", R.drawable.app_logo, true, new ISpashCallBack() {
                    @Override
                    public void onAdLoaded() {
                        Utils.i("onAdLoaded");
                    }

                    @Override
                    public void onNoAdError(boolean b, String s) {
                        Utils.i("onSplashNoAdError:"+s);
                    }

                    @Override
                    public void onAdShow(double v) {
                        Utils.i("onAdShow:"+v);
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onAdTick(long l) {

                    }

                    @Override
                    public void onAdDismiss() {
                        Utils.i("onAdDismiss");
                    }
                });
            }
        });
    }
    public static long getCurTime() {
        // Whole seconds since the epoch. Every cooldown comparison uses these units.
        return System.currentTimeMillis()/1000;
    }

    /**
     * One dialog is reused across calls, created on first use with the activity current at that
     * moment.
     */
    private static ProgressDialog mProgressDialog;  //进度条对话框
    public static void hideLoadingDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public static void showLoadingDialog(String title) {
        // Only the first call builds and styles the dialog. Later calls just replace the message
        // and show it again.
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(Utils.getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //设置进度条对话框样式为圆形(旋转的)
        }
        mProgressDialog.setMessage(title);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
}
