/*
 * Listener for ad lifecycle statistics: load success and failure, show, click, close and reward
 * events each deliver an AdStatisInfo describing the ad. AdsManager stores one listener through
 * setAdStatisticsCallback and returns it from getAdStatisticsCallback. AdStatisInfo is a plain
 * mutable holder whose string fields start as empty strings and numeric fields as zero, so a
 * reader gets "" or 0 for anything the sender left unset.
 */
package com.ss.lib_ads;

public interface IAdStatisticsCallback {

    /**
     * 广告加载成功
     */
    void onAdLoadEvent(AdStatisInfo info);
    /**
     * 广告加载失败
     */
    void onAdLoadFailEvent(AdStatisInfo info);
    /**
     * 广告展示事件
     */
    void onAdShowEvent(AdStatisInfo info);
    /**
     * 广告点击事件
     */
    void onAdClickEvent(AdStatisInfo info);
    /**
     * 广告关闭事件
     */
    void onAdCloseEvent(AdStatisInfo info);
    /**
     * 激励广告激励事件
     */
    void onAdRewardEvent(AdStatisInfo info);

    /**
     * Filled only through setters; adType stays null until setAdType is called.
     */
    class AdStatisInfo {
        private AdType adType;
        private int networkFirmId;
        private double ecpm;
        private String adsourceId = "";
        private String topOnPlacementId = "";
        private String networkPlacementId = "";

        public AdType getAdType() {
            return adType;
        }

        public void setAdType(AdType adType) {
            this.adType = adType;
        }

        public int getNetworkFirmId() {
            return networkFirmId;
        }

        public void setNetworkFirmId(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public String getAdsourceId() {
            return adsourceId;
        }

        public void setAdsourceId(String adsourceId) {
            this.adsourceId = adsourceId;
        }

        public String getTopOnPlacementId() {
            return topOnPlacementId;
        }

        public void setTopOnPlacementId(String topOnPlacementId) {
            this.topOnPlacementId = topOnPlacementId;
        }

        public String getNetworkPlacementId() {
            return networkPlacementId;
        }

        public void setNetworkPlacementId(String networkPlacementId) {
            this.networkPlacementId = networkPlacementId;
        }
    }

    /**
     * The six ad kinds an event can describe; AdStatisInfo.adType holds one of them.
     */
    enum AdType {
        AD_BANNER,
        AD_NATIVE,
        AD_INTERACTION,
        AD_FULLVIDEO,
        AD_REWARD,
        AD_SPLASH,
    }

}
