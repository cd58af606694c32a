/*
 * Coordinates one native video ad show at a time through a process-wide singleton. loadRewardedAd
 * registers a load listener on the shared rewarded context, showAd or showAdFullScreen stores the
 * ad, mode and orientation and launches AdShowActivity, and setShowActivity hooks that activity's
 * playback callbacks. Playback callbacks set rewardPending and adFinished, which closeAd later
 * reads to pay the reward, reset placement state and report the finish. Because the ad, listeners
 * and flags live in fields shared across calls, showAd must come before the playback callbacks and
 * closeAd, and reset clears everything except the placement listener before the next show.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.actionlog.ActionLogManager;
import com.talvirio.sdk.ads.cache.AdLoadListener;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.salog.SaLogReporter;

public class VideoController2 {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the ad,
     * listeners and flags below.
     */
    private static VideoController2 instance;

    /**
     * App-facing listener told when a placement becomes available (after a load) or unavailable
     * (in closeAd); reset leaves it in place.
     */
    private VideoPlacementListener placementListener;
    /**
     * Mediation-side listener for playback, failure, close and reward events; every call site
     * checks it for null, so events are dropped when none is set.
     */
    private VideoShowListener mediationListener;

    private AdShowActivity showActivity;

    /**
     * Set by onVideoFrameReady for placements of ad type 3 and consumed once by closeAd, which
     * pays the reward and clears it.
     */
    private boolean rewardPending = false;
    /**
     * Set when onVideoFrameReady fires; closeAd reports "ad_finish_close" only when this is true.
     */
    private boolean adFinished = false;

    private VideoAd videoAd;

    /**
     * 0 for showAd, 1 for showAdFullScreen; read back through getShowMode.
     */
    private int showMode = 0;
    /**
     * Result of computeOrientation at show time; reportEvent uses it to choose landscape or
     * portrait end-card trackers.
     */
    private int orientation = 0;

    public static VideoController2 getInstance() {
        if (instance == null) {
            instance = new VideoController2();
        }
        return instance;
    }

    public void setPlacementListener(VideoPlacementListener listener) {
        this.placementListener = listener;
    }

    public void setMediationListener(VideoShowListener listener) {
        this.mediationListener = listener;
    }

    public void setShowActivity(AdShowActivity activity) {
        this.showActivity = activity;

        // Replaces any callback already on the activity; the callbacks call getVideoAd() without a
        // null check, so showAd must have stored a non-null ad before playback starts.
        this.showActivity.setListener(new VideoPlayCallback() {
            @Override
            public void onVideoStart() {
                // Counts the impression with the SDK, logs a "start" event for the placement, then
                // forwards the start to mediation.
                SdkManager.getInstance().reportShown(getVideoAd());

                SaLogReporter.getInstance().reportVideoEvent(getVideoAd().getPlacementId(), "start");

                if (mediationListener != null) {
                    mediationListener.onVideoStart();
                }
            }

            @Override
            public void onVideoTimeUpdate(String url, float currentTime) {

            }

            @Override
            public void onVideoFrameReady(String url, float currentTime, Bitmap b) {
                // This callback is treated as the end of playback: it marks the ad finished, arms
                // the reward for type 3 placements and tells mediation the video closed, while the
                // reward itself is paid later in closeAd.
                adFinished = true;

                PlacementEntity placement = AdPlacementManager.getInstance().findPlacement(getVideoAd().getPlacementId());

                //all rewarded (type3) video need to reward when broadcast the close event
                if (placement != null && placement.getAdType().intValue() == 3) {
                    rewardPending = true;
                }

                //all video(type1/type3) when reach the end, need to broadcast the finish event
                if (mediationListener != null) {
                    mediationListener.onVideoClose();
                }
            }

            @Override
            public void onVideoError(int errorCode, String message) {
                // Playback errors go straight to mediation as a show failure; no flags change, so
                // a later closeAd pays no reward for this show.
                if (mediationListener != null) {
                    mediationListener.onShowFailed(errorCode, message);
                }
            }

            @Override
            public void onVideoProgress(float currentPosition, float duration) {

            }

            @Override
            public void onVideoPaused() {
                if (mediationListener != null) {
                    mediationListener.onVideoPause();
                }
            }

        });
    }

    /**
     * Looks up the shared rewarded context by key, registers a per-placement load listener, then
     * starts the load, so the listener is in place before any result arrives. On success the
     * caller gets the ad and the placement listener hears that the placement is available; on
     * failure only the caller is told.
     */
    public void loadRewardedAd(String placementId, final VideoLoadListener listener) {
        // The registry entry under this key must be a RewardedContext, otherwise the cast throws
        // ClassCastException.
        RewardedContext rewardContext = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
        rewardContext.setPlacementListener(placementId, new AdLoadListener() {
            @Override
            public void loadSuccess(VideoAd ad) {
                if (listener != null) {
                    listener.onLoadSuccess(ad);
                }

                if (placementListener != null) {
                    Logger.logError("NoxVideoController", "fullscreenloadsucces change");
                    placementListener.onVideoPlacementAvailableListener(ad.getPlacementId(), true);
                }
            }

            @Override
            public void loadFailed(int code, String message) {
                if (listener != null) {
                    listener.onLoadFailed(code, message);
                }
            }
        });
        rewardContext.loadAd(placementId, false, true);
    }

    /**
     * Runs the same steps with the same load arguments as loadRewardedAd, so a preloaded ad
     * triggers the same availability notification.
     */
    public void preloadRewardedAd(String placementId, final VideoLoadListener listener) {
        RewardedContext rewardContext = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
        rewardContext.setPlacementListener(placementId, new AdLoadListener() {
            @Override
            public void loadSuccess(VideoAd ad) {
                if (listener != null) {
                    listener.onLoadSuccess(ad);
                }

                if (placementListener != null) {
                    Logger.logError("NoxVideoController", "fullscreenloadsucces change");
                    placementListener.onVideoPlacementAvailableListener(ad.getPlacementId(), true);
                }
            }

            @Override
            public void loadFailed(int code, String message) {
                if (listener != null) {
                    listener.onLoadFailed(code, message);
                }
            }
        });
        rewardContext.loadAd(placementId, false, true);
    }


    /**
     * The ad is stored even when null, replacing any previous one; a null ad is reported to
     * mediation as error 2002 and nothing is launched. Otherwise mode 0 and the current
     * orientation are stored before AdShowActivity is started.
     */
    public void showAd(Context context, VideoAd ad) {
        this.videoAd = ad;

        if (videoAd == null) {
            if (mediationListener != null) {
                mediationListener.onShowFailed(2002, ErrorMessages.describe(context, 2002));
            }
        } else {
            this.showMode = 0;

            this.orientation = computeOrientation(context);

            Intent launchIntent = new Intent(context, AdShowActivity.class);
            // Android requires this flag when startActivity is called from a context that is not
            // an Activity, which lets callers pass any context.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);

        }
    }

    /**
     * Same flow as showAd except the stored show mode is 1.
     */
    public void showAdFullScreen(Context context, VideoAd ad) {
        this.videoAd = ad;
        if (videoAd == null) {
            if (mediationListener != null) {
                mediationListener.onShowFailed(2002, ErrorMessages.describe(context, 2002));
            }
        } else {
            this.showMode = 1;
            this.orientation = computeOrientation(context);

            Intent launchIntent = new Intent(context, AdShowActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Maps the device configuration to this class's code: landscape gives 0, portrait gives 1, and
     * any other value, such as an undefined orientation, falls back to 0. For example a phone held
     * upright yields 1, so reportEvent later picks the portrait end-card trackers.
     */
    public int computeOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 1;
        } else {
            return 0;
        }
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    /**
     * Order matters: the activity is finished and mediation hears the end first, then a pending
     * type 3 reward is paid with the placement's configured amount as a string and the server
     * callback runs, then the placement's type state is set to 0 and the app is told the placement
     * is unavailable. Needs a non-null ad from an earlier show, so reset must come after this
     * call, not before.
     */
    public void closeAd() {

        if (showActivity != null) {
            showActivity.finish();
        }

        if (mediationListener != null) {
            mediationListener.onVideoEnd();
        }

        //will broadcast reward (type3)video complete event
        if (rewardPending) {
            if (mediationListener != null) {
                int rewardAmount = AdPlacementManager.getInstance().findPlacement(getVideoAd().getPlacementId()).getRewardAmount();
                mediationListener.onShowEvent(String.valueOf(rewardAmount), getVideoAd().getPlacementId());
            }

            RewardedContext rewardedCtx = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
            rewardedCtx.invokeServerCallback(getVideoAd().getPlacementId(), getVideoAd());
            // Cleared so a second closeAd for the same show does not pay again.
            rewardPending = false;
        }

        // Ad types other than 1 and 3 leave placement state untouched.
        if (getVideoAd().getAdType().intValue() == 3) {
            AdPlacementManager.getInstance().setTypeThreeState(getVideoAd().getPlacementId(), Integer.valueOf(0));
        }

        if (getVideoAd().getAdType().intValue() == 1) {
            AdPlacementManager.getInstance().setTypeOneState(getVideoAd().getPlacementId(), Integer.valueOf(0));
        }

        if (placementListener != null) {
            placementListener.onVideoPlacementAvailableListener(getVideoAd().getPlacementId(), false);
        }

        Logger.logError("NoxVideoController", "closeAdContainer---available---placementId:" + getVideoAd().getPlacementId() + "---available:" + false);


        if (adFinished) {
            SaLogReporter.getInstance().reportVideoEvent(getVideoAd().getPlacementId(), "ad_finish_close");
        }
    }

    /**
     * Forwards onRewarded to mediation, counts a click with the SDK and records an impression on
     * the rewarded context for the current ad.
     */
    public void onAdClosed() {

        if (mediationListener != null) {
            mediationListener.onRewarded();
        }

        //report open for center show
        SdkManager.getInstance().reportClick(getVideoAd());

        RewardedContext rewardedCtx = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
        rewardedCtx.trackImpression(getVideoAd());
    }

    /**
     * Same steps as onAdClosed plus a "banner_click" event for the placement.
     */
    public void onBannerClicked() {

        if (mediationListener != null) {
            mediationListener.onRewarded();
        }

        //report open for center show
        SdkManager.getInstance().reportClick(getVideoAd());

        SaLogReporter.getInstance().reportVideoEvent(getVideoAd().getPlacementId(), "banner_click");

        RewardedContext rewardedCtx = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
        rewardedCtx.trackImpression(getVideoAd());
    }


    public int getShowMode(){
        return this.showMode;
    }
    public int getOrientation(){
        return this.orientation;
    }


    /**
     * Maps a player event name to the matching tracker list on the ad's entity and hands it to
     * ActionLogManager. Nothing happens when no ad or entity is set, and unknown names fall to the
     * default branch and are ignored.
     */
    public void reportEvent(String action) {

        Logger.logError("NoxVideoController", "reportEvent---" + action + "===call time:" + System.currentTimeMillis());

        if (getVideoAd() != null && getVideoAd().getEntity() != null) {
            VideoAdEntity entity = getVideoAd().getEntity();

            switch (action) {
                case "start":
                    //start event
                    Logger.logError("NoxVideoController", "report point:" + entity.getStartPoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getStartPoint());
                    break;
                case "firstQuartile":
                    //25
                    Logger.logError("NoxVideoController", "report point:" + entity.getFirstQuartilePoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getFirstQuartilePoint());
                    break;
                case "thirdQuartile":
                    //75
                    Logger.logError("NoxVideoController", "report point:" + entity.getThirdQuartilePoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getThirdQuartilePoint());
                    break;
                case "skip":
                    //skip
                    Logger.logError("NoxVideoController", "report point:" + entity.getSkipPoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getSkipPoint());
                    break;
                case "midpoint":
                    //50
                    Logger.logError("NoxVideoController", "report point:" + entity.getMidPoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getMidPoint());
                    break;
                case "close":
                    //close
                    Logger.logError("NoxVideoController", "report point:" + entity.getClosePoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getClosePoint());
                    break;
                case "complete":
                    //complete
                    Logger.logError("NoxVideoController", "report point:" + entity.getCompletePoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getCompletePoint());
                    break;
                case "creativeEndCardView":
                    //endcardview  区分方向
                    if (getOrientation() == 0) {
                        Logger.logError("NoxVideoController", "report point:" + entity.getEndCardSrcLandscapeCreatePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getEndCardSrcLandscapeCreatePoint());
                    } else {
                        Logger.logError("NoxVideoController", "report point:" + entity.getEndCardSrcPortraitCreatePoint());
                        ActionLogManager.getInstance().reportTrackers(entity.getEndCardSrcPortraitCreatePoint());
                    }
                    break;
                case "creativeView":
                    //CreativeView
                    Logger.logError("NoxVideoController", "report point:" + entity.getCreativeViewPoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getCreativeViewPoint());
                    break;
                case "mute":
                    //静音
                    Logger.logError("NoxVideoController", "report point:" + entity.getMutePoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getMutePoint());
                    break;
                case "unmute":
                    //非静音
                    Logger.logError("NoxVideoController", "report point:" + entity.getUnmutePoint());
                    ActionLogManager.getInstance().reportTrackers(entity.getUnmutePoint());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Clears the current ad, activity, mediation listener, flags and show settings so the next
     * show starts clean; placementListener is kept, so availability updates keep flowing across
     * shows.
     */
    public void reset() {

        videoAd = null;
        showActivity = null;

        mediationListener = null;

        rewardPending = false;
        adFinished = false;

        this.showMode = 0;
        this.orientation = 0;
    }

}
