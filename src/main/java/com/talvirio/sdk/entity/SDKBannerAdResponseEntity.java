/*
 * Holds a banner bid answer: the ad type, bid ids and impid, plus a nested BannerAd with the image
 * URL, the landing URL, and the impression and click tracker lists. Every field here has a getter
 * only.
 */
package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Answer of the banner request; a null bannerAd means no fill.
 */
public class SDKBannerAdResponseEntity extends KSBaseEntity {
    private Integer adType;
    private String bidid;
    private String bidRequestId;
    private String impid;
    /**
     * Null when there is no fill, so check it before reading imgUrl or any tracker list.
     */
    private BannerAd bannerAd;

    public Integer getAdType() {
        return adType;
    }

    public String getBidid() {
        return bidid;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getImpid() {
        return impid;
    }

    public BannerAd getBannerAd() {
        return bannerAd;
    }

    public static class BannerAd extends KSBaseEntity {
        private String imgUrl;
        /**
         * Each list may be null, so a caller looping over the trackers must check first.
         */
        private List<String> imptrackers;
        private List<String> clickTrackings;
        private String clickThrough;

        public String getImgUrl() {
            return imgUrl;
        }

        public List<String> getImptrackers() {
            return imptrackers;
        }

        public List<String> getClickTrackings() {
            return clickTrackings;
        }

        public String getClickThrough() {
            return clickThrough;
        }
    }
}
