/*
 * Runs the SDK's exported calls one after another in a single test, with every callback passing
 * through event() into one shared list that the waits poll. Each phase clears that list first, so
 * its wait sees only its own callbacks. The full-screen phases follow one order: load, call showAd
 * for the same placement, take over the activity the SDK started with InHouseAdsTest.started,
 * drive its video with play, then close it with its close button.
 */
package com.talvirio.sdk;

import android.app.Application;

import com.ralrilor.app.cleanes.AppStart;
import com.ralrilor.standin.server.StandInServer;
import com.talvirio.sdk.ads.interstitial.ui.InterstitialActivity;
import com.talvirio.sdk.ads.videoplay.media.AdShowActivity;
import com.talvirio.sdk.export.callback.FullAdListener;
import com.talvirio.sdk.export.callback.FullScreenListener;
import com.talvirio.sdk.export.callback.InterstitialListener;
import com.talvirio.sdk.export.callback.VideoListener;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.AiadVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static com.ralrilor.app.cleanes.module.main.success.ResultFeedTest.waitFor;
import static com.talvirio.sdk.ads.InHouseAdsTest.play;
import static com.talvirio.sdk.ads.InHouseAdsTest.started;

/**
 * The ad SDK's example (README): a caller's use of the formats the app itself does not use, against the local
 * stand-in server: an interstitial loaded, shown and closed, a rewarded video played to its end, two native
 * placements of which one has no ad (popular games fill it), and an interstitial for a placement the config does not
 * know. Prints each callback and each screen the SDK shows. Robolectric is its host, as for the start: the main
 * looper run while the SDK works, and its video views prepared and ended, since Robolectric plays no video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExample {

    /**
     * Each entry is one callback's printed text; the waits look only at the list's size or
     * emptiness, never at what it says.
     */
    private final List<String> events = new ArrayList<>();

    private void event(String event) {
        System.out.println("-> " + event);
        events.add(event);
    }

    @Test
    public void run() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the app's token and app key (stubs/server-data/adsdk.json)
        SdkManager.getInstance().init(app, "cleaner-app-token", "cleaner-app-key");

        // The load's answer is awaited before showAd asks for the same placement.
        interstitial("interstitial_clean");
        SdkImpl.getInstance(app).showAd("interstitial_clean", new FullScreenListener() {
            @Override
            public void onShow() {
                event("interstitial: onShow");
            }

            @Override
            public void onError(int errorCode, String message) {
                event("interstitial: onError(" + errorCode + ", " + message + ")");
            }

            @Override
            public void onClick() {
                event("interstitial: onClick");
            }

            @Override
            public void onClose() {
                event("interstitial: onClose");
            }
        });
        // showAd starts the activity itself; started picks up the intent it fired and builds the
        // activity from that intent.
        ActivityController<InterstitialActivity> screen = started(InterstitialActivity.class);
        // Fires the prepared listener the SDK set, since Robolectric's VideoView never prepares on
        // its own.
        play(screen.get().findViewById(R.id.interstitialVideo));
        AppStart.print(screen.get());
        // The close button is what sends the listener's onClose.
        screen.get().findViewById(R.id.interstitialClose).performClick();
        // Takes the activity through the rest of its lifecycle before the next phase starts its
        // own screen.
        screen.pause().stop().destroy();

        // Cleared so the wait below ends on the video's load answer, not on the interstitial's
        // callbacks.
        events.clear();
        AdRequestBuilder.create().playRewardedVideo("video_rewarded", new VideoListener() {
            @Override
            public void onError(int errorCode, String message) {
                event("video: onError(" + errorCode + ", " + message + ")");
            }

            @Override
            public void onLoad(AiadVideo ad) {
                event("video: onLoad(" + ad.getTitle() + ")");
            }
        });
        // Either onLoad or onError ends the wait, and showAd is called in both cases.
        waitFor(() -> !events.isEmpty());
        SdkImpl.getInstance(app).showAd("video_rewarded", new FullAdListener() {
            @Override
            public void onAdLoaded() {
                event("video: onAdLoaded");
            }

            @Override
            public void onAdClicked(String placementId) {
                event("video: onAdClicked(" + placementId + ")");
            }

            @Override
            public void onAdFailed(int code, String message) {
                event("video: onAdFailed(" + code + ", " + message + ")");
            }

            @Override
            public void onAdOpened() {
                event("video: onAdOpened");
            }

            @Override
            public void onAdClosed() {
                event("video: onAdClosed");
            }

            @Override
            public void onAdRewarded() {
                event("video: onAdRewarded");
            }

            @Override
            public void onAdImpression() {
                event("video: onAdImpression");
            }
        });
        ActivityController<AdShowActivity> video = started(AdShowActivity.class);
        ShadowVideoView player = play(video.get().findViewById(R.id.adShowVideo));
        AppStart.print(video.get());
        // Ends the video by hand before the close click, so the reward comes for a completed
        // video.
        player.getOnCompletionListener().onCompletion(null);
        video.get().findViewById(R.id.adShowClose).performClick();
        video.pause().stop().destroy();

        events.clear();
        AdRequestBuilder.create().setNativePlacementIds("native_main_icon", "no_such_placement")
                .loadNativeInternal(true, 1, (event, ads) -> {
                    event("natives: onEvent(" + event.getCode() + ")");
                    if (ads != null) for (AiadNative ad : ads) event(ad.getPlacementId() + ": " + ad.getTitle());
                });
        // Three entries are, for example, the event line and one ad line for each of the two
        // placements.
        waitFor(() -> events.size() > 2);

        // A placement the config lacks; whichever callback arrives is printed and ends the wait.
        interstitial("no_such_interstitial");
    }

    /** Loads an interstitial for the placement and waits for its answer. */
    private void interstitial(String placement) {
        // Cleared so the wait below ends on this load's own answer.
        events.clear();
        AdRequestBuilder.create().loadInterstitial(placement, new InterstitialListener() {
            @Override
            public void onError(int errorCode, String message) {
                event("interstitial " + placement + ": onError(" + errorCode + ", " + message + ")");
            }

            @Override
            public void onLoad(AiadInterstitial ad) {
                event("interstitial " + placement + ": onLoad");
            }
        });
        // onLoad and onError both add an entry, so a load that fails also ends the wait.
        waitFor(() -> !events.isEmpty());
    }
}
