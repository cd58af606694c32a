/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which Maven Central does not serve:
 * only the members this app calls. No network: every load answers "no fill" on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Hands out one shared rewarded-video object. Unlike the real SDK, which fetches ads, each load
 * here posts the no-fill failure to the main thread, isLoaded stays false, and initialize and show
 * do nothing.
 */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String appId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd() {
                private RewardedVideoAdListener listener;

                @Override
                public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
                    listener = l;
                }

                @Override
                public void loadAd(String adUnitId, AdRequest request) {
                    NoFill.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRewardedVideoAdFailedToLoad(NoFill.ERROR_CODE_NO_FILL);
                            }
                        }
                    });
                }

                @Override
                public boolean isLoaded() {
                    return false;
                }

                @Override
                public void show() {
                }
            };
        }
        return rewardedVideoAd;
    }
}
