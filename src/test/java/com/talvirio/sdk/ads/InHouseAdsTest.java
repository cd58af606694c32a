package com.talvirio.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.gson.JsonElement;
import com.ralrilor.app.cleanes.common.ads.AdLoadListener;
import com.ralrilor.app.cleanes.common.ads.AdPreloader;
import com.ralrilor.app.cleanes.common.ads.LockScreenAdManager;
import com.ralrilor.app.cleanes.common.ads.SecondaryAdManager;
import com.ralrilor.app.cleanes.model.NoxAdBean;
import com.ralrilor.standin.server.StandInServer;
import com.talvirio.sdk.AdRequestBuilder;
import com.talvirio.sdk.SdkImpl;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.cache.CacheFileManager;
import com.talvirio.sdk.ads.cache.CacheWriter;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.interstitial.ui.InterstitialActivity;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.ads.videoplay.media.AdShowActivity;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.export.callback.ClickListener;
import com.talvirio.sdk.export.callback.FullAdListener;
import com.talvirio.sdk.export.callback.FullScreenListener;
import com.talvirio.sdk.export.callback.InterstitialListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.callback.SplashListener;
import com.talvirio.sdk.export.callback.VideoListener;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.utils.RoundedSquareTransformation;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK against the stand-in server's in-house ads: the app's ad set-up (AdPreloader and its ad
 * managers) loads them, NoxNativeView and NoxBannerView show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InHouseAdsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private Activity activity;

    @Before
    public void initSdk() {
        // Runs before each test with the same token and key; started explains why the SDK can keep
        // an earlier test's application.
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "cleaner-app-token", "cleaner-app-key");
        // setup() takes the activity through create, start and resume, so views placed in it are
        // attached.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nativeViewShowsInHouseAdAndReportsImpression() throws Exception {
        // Starts loading for the placement; the wait ends once the SDK reports an ad available for
        // it, or fails at the waitFor timeout.
        AdPreloader.start("native_main_icon");
        waitFor(() -> SdkManager.getInstance().isAdAvailable("native_main_icon"));

        NoxNativeView view = show("native_main_icon");

        // The shown title must be one of the in-house ads in the server's adsdk.json.
        String title = ((TextView) view.findViewById(com.talvirio.sdk.R.id.nox_icon_text)).getText().toString();
        assertTrue("shown: " + title, inHouseTitles().contains(title));
        ImageView icon = view.findViewById(com.talvirio.sdk.R.id.nox_icon_image);
        // The icon counts as loaded only once its drawable is a BitmapDrawable.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        // First an impression whose pid query parameter names this placement, then an action log
        // of type 2001.
        waitFor(() -> StandInServer.received("/track/imp").stream().anyMatch(r -> "native_main_icon".equals(r.query.get("pid"))));
        waitFor(() -> !actionLogs("2001").isEmpty());
    }

    @Test
    public void roundedIconLeavesAnAlreadySquareImageUsable() {
        // Already 48 by 48, the size asked for below. The test checks that transforming such an
        // image leaves the source bitmap unrecycled, since the caller still holds it.
        Bitmap square = Bitmap.createBitmap(new int[48 * 48], 48, 48, Bitmap.Config.ARGB_8888);
        new RoundedSquareTransformation(activity).transform(activity,
                BitmapResource.obtain(square, Glide.get(activity).getBitmapPool()), 48, 48);
        assertFalse(square.isRecycled());
    }

    @Test
    public void lockScreenBannerLoadsAndShows() {
        List<NoxAdBean> loaded = new ArrayList<>();
        // The manager gets only a WeakReference; this local holds the strong reference to the
        // listener while the test waits.
        AdLoadListener listener = loaded::add;
        LockScreenAdManager.getInstance().loadAd(new WeakReference<>(listener));
        waitFor(() -> !loaded.isEmpty());
        // The first bean loaded carries the lock-screen banner placement.
        assertEquals("banner_lock", loaded.get(0).getAiadBanner().getPlacementId());

        NoxBannerView bannerView = new NoxBannerView(activity);
        activity.setContentView(bannerView);
        // A one-slot array, because the anonymous listener can capture only effectively final
        // locals.
        boolean[] shown = {false};
        bannerView.loadBanner(loaded.get(0).getAiadBanner(), new SplashListener() {
            @Override
            public void onShow() {
                shown[0] = true;
            }

            @Override
            public void onError(int errorCode, String message) {
                // Any error callback throws. Main-looper work runs on the test thread under
                // waitFor, so the throw fails the test there.
                throw new AssertionError(errorCode + " " + message);
            }

            @Override
            public void onClose() {
            }
        });
        waitFor(() -> shown[0]);
    }

    @Test
    public void outsideNetworksAnswerNoFillSoTheInHouseAdIsShown() throws Exception {
        SdkManager.getInstance().setConfig(new SdkManager.Config(1, true));
        List<String> ready = new ArrayList<>();
        ClickListener listener = ready::add;
        SecondaryAdManager.getInstance().showAd(new WeakReference<>(listener));
        // Waits for the first string the manager passes to the listener; its text is not checked.
        waitFor(() -> !ready.isEmpty());

        // AdMob (1), Facebook (2) and MoPub (4) were each asked before the in-house source answered
        for (String source : new String[]{"\"adSource\":1", "\"adSource\":2", "\"adSource\":4"}) {
            // Each pass captures its own source, because the enhanced for declares the variable
            // anew on each iteration. The wait needs a mediation log of action type 3000 whose
            // body names that source.
            waitFor(() -> StandInServer.received("/ssp/ws/sdk/mediation/action/log").stream()
                    .anyMatch(r -> "3000".equals(r.query.get("actionType")) && r.body.contains(source)));
        }
        // Shows the placement the manager last stored in its static currentAdUnitId.
        NoxNativeView view = show(SecondaryAdManager.currentAdUnitId);
        TextView title = view.findViewById(com.talvirio.sdk.R.id.card_headline);
        // In this layout the card's headline, not the icon text, carries the title.
        assertTrue(inHouseTitles().contains(title.getText().toString()));
    }

    @Test
    public void interstitialShowsFullScreenAndReportsImpression() {
        // Stays null until either callback arrives, so the wait also ends on an error and the
        // assert then shows its code and message.
        String[] loaded = {null};
        AdRequestBuilder.create().loadInterstitial("interstitial_clean", new InterstitialListener() {
            @Override
            public void onError(int errorCode, String message) {
                loaded[0] = errorCode + " " + message;
            }

            @Override
            public void onLoad(AiadInterstitial ad) {
                loaded[0] = "loaded";
            }
        });
        waitFor(() -> loaded[0] != null);
        assertEquals("loaded", loaded[0]);

        List<String> events = new ArrayList<>();
        SdkImpl.getInstance(RuntimeEnvironment.getApplication()).showAd("interstitial_clean", new FullScreenListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onError(int errorCode, String message) {
                events.add(errorCode + " " + message);
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
        // The activity comes from the intent showAd fired.
        ActivityController<InterstitialActivity> screen = started(InterstitialActivity.class);
        play(screen.get().findViewById(com.talvirio.sdk.R.id.interstitialVideo));
        // The impression for this placement must be recorded before the close click.
        waitFor(() -> StandInServer.received("/track/imp").stream().anyMatch(r -> "interstitial_clean".equals(r.query.get("pid"))));
        screen.get().findViewById(com.talvirio.sdk.R.id.interstitialClose).performClick();
        screen.pause().stop().destroy();
        // Exactly show then close: no click was made and no error came.
        assertEquals(List.of("show", "close"), events);
    }

    @Test
    public void rewardedVideoRewardsWhenTheVideoCompletes() {
        String[] loaded = {null};
        AdRequestBuilder.create().playRewardedVideo("video_rewarded", new VideoListener() {
            @Override
            public void onError(int errorCode, String message) {
                loaded[0] = errorCode + " " + message;
            }

            @Override
            public void onLoad(AiadVideo ad) {
                loaded[0] = "loaded";
            }
        });
        waitFor(() -> loaded[0] != null);
        assertEquals("loaded", loaded[0]);
        // The video file was fetched from the server during loading, before any show.
        assertTrue(!StandInServer.received("/media/house-battery.mp4").isEmpty());

        List<String> events = new ArrayList<>();
        SdkImpl.getInstance(RuntimeEnvironment.getApplication()).showAd("video_rewarded", new FullAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("start");
            }

            @Override
            public void onAdClicked(String placementId) {
            }

            @Override
            public void onAdFailed(int code, String message) {
                events.add(code + " " + message);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdRewarded() {
                events.add("rewarded");
            }

            @Override
            public void onAdImpression() {
            }
        });
        ActivityController<AdShowActivity> screen = started(AdShowActivity.class);
        ShadowVideoView video = play(screen.get().findViewById(com.talvirio.sdk.R.id.adShowVideo));
        // Preparing the video alone gives onAdLoaded's "start", with no reward yet.
        assertEquals(List.of("start"), events);
        // Completion is called directly and the reward is asserted at once, with no wait, so it
        // must be given during this call.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("start", "rewarded"), events);
        // The video-complete tracking request goes out asynchronously, hence the wait.
        waitFor(() -> !StandInServer.received("/track/video-complete").isEmpty());
        screen.get().findViewById(com.talvirio.sdk.R.id.adShowClose).performClick();
        // Closing after completion adds "closed"; the whole order start, rewarded, closed is
        // asserted.
        assertEquals(List.of("start", "rewarded", "closed"), events);
    }

    @Test
    public void rewardedLoadForAPlacementNoLongerConfiguredStillReachesItsListener() {
        // The rewarded context is looked up by its registry key and cast.
        RewardedContext rewarded = (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");
        List<VideoAd> got = new ArrayList<>();
        // Fully qualified because the app's own AdLoadListener is imported under the same simple
        // name.
        rewarded.setPlacementListener("video_removed", new com.talvirio.sdk.ads.cache.AdLoadListener() {
            @Override
            public void loadSuccess(VideoAd videoAd) {
                got.add(videoAd);
            }

            @Override
            public void loadFailed(int code, String msg) {
            }
        });
        VideoAd ad = new VideoAd();
        ad.setPlacementId("video_removed");
        // video_removed is not in the config, yet the listener set for it must still receive the
        // ad; the next line checks this by equality.
        rewarded.notifyLoadSuccess("video_removed", ad);
        assertEquals(List.of(ad), got);
    }

    @Test
    public void popularGamesFillThePlacementsLeftWithoutAnAd() throws Exception {
        List<String> titles = new ArrayList<>();
        // One known placement and one the config lacks; waiting for two ads means both got one.
        AdRequestBuilder.create().setNativePlacementIds("native_main_icon", "no_such_placement")
                .loadNativeInternal(true, 1, (event, ads) -> {
                    for (AiadNative ad : ads) titles.add(ad.getPlacementId() + ": " + ad.getTitle());
                });
        waitFor(() -> titles.size() == 2);
        // The unknown placement is expected to carry the name of the first game in adsdk.json's
        // popularGames array.
        String firstGame = StandInServer.Data.json("adsdk.json").getAsJsonArray("popularGames").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(titles.toString(), titles.contains("no_such_placement: " + firstGame));
    }

    @Test
    public void popularGamesFillOnlyAsManyPlacementsAsThereAreGames() {
        List<String> placements = new ArrayList<>();
        // One known placement and four unknown ones; exactly four ads are awaited.
        AdRequestBuilder.create().setNativePlacementIds("native_main_icon", "no_such_1", "no_such_2", "no_such_3", "no_such_4")
                .loadNativeInternal(true, 1, (event, ads) -> {
                    for (AiadNative ad : ads) placements.add(ad.getPlacementId());
                });
        waitFor(() -> placements.size() == 4);
        // With four ads that include these four placements, no_such_4 is left without one, so the
        // test expects filling in the order the placements are given.
        assertTrue(placements.toString(), placements.containsAll(List.of("native_main_icon", "no_such_1", "no_such_2", "no_such_3")));
    }

    @Test
    public void cachedVideoIsKeptWhenItsServerFails() {
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://adserver.example/media/house-battery.mp4";
        // The first download fills the cache.
        FileDownloadManager.getInstance().downloadToCache(app, url);
        // The server fails the next request under /media/ once, with status 503, so the second
        // download fails.
        StandInServer.failNext("/media/", 1, 503);
        FileDownloadManager.getInstance().downloadToCache(app, url);
        assertTrue(FileDownloadManager.getInstance().getCachedPath(app, url).startsWith("file://"));
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoCachedFile() {
        Context app = RuntimeEnvironment.getApplication();
        // 4096 bytes read fine, then the stream throws, so the write breaks off partway.
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[4096]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        // -1 reports the failure; the next line checks that no partial file stays in the cache
        // folder.
        assertEquals(-1, CacheWriter.getInstance().saveStream(app, broken, "Noxmobi/cache", "Noxmobi-broken.mp4"));
        assertFalse(CacheFileManager.getInstance(app).hasFile("Noxmobi-broken.mp4", "Noxmobi/cache"));
    }

    // The activity the SDK started from its application context; Robolectric builds and resumes it. The suite shares
    // one SDK, which keeps the application of the test that first started it, so its instrumentation has the intent.
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // The SDK's own context, which can be an earlier test's application rather than this
        // one's.
        Context sdkApp = ContextRegistry.getMainContext().getContext();
        // Reads the hidden mMainThread field of the base context by reflection, to reach the
        // thread that holds the Instrumentation.
        Object thread = ReflectionHelpers.getField(((ContextWrapper) sdkApp).getBaseContext(), "mMainThread");
        Object instrumentation = ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation");
        // Robolectric's shadow of that Instrumentation hands over the next activity intent started
        // through it. If none was started it returns null, and the next line then throws.
        Intent intent = ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
        // Fails if the SDK started a different activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with that same intent, so the activity sees whatever extras the SDK put into it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    // Robolectric's VideoView decodes nothing: once the SDK has set a video up, the test prepares it, so it plays.
    public static ShadowVideoView play(View videoPlayView) {
        // The given view must be a ViewGroup whose first child is the VideoView; anything else
        // throws ClassCastException.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) videoPlayView).getChildAt(0));
        // Null until the SDK has set a prepared listener; in that case nothing is fired and the
        // shadow is still returned.
        if (video.getOnPreparedListener() != null) video.getOnPreparedListener().onPrepared(null);
        return video;
    }

    private NoxNativeView show(String placementId) {
        NoxNativeView view = new NoxNativeView(activity);
        // Set as content so the view is attached to a resumed activity before it shows.
        activity.setContentView(view);
        String[] error = {null};
        view.showPlacement(placementId, new NativeListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onError(int errorCode, String message) {
                error[0] = errorCode + " " + message;
            }

            @Override
            public void onClose() {
            }
        });
        // One idle of the main looper runs what showPlacement posted, so an error reported there
        // reaches the assert below.
        ShadowLooper.idleMainLooper();
        assertEquals(null, error[0]);
        return view;
    }

    private static List<String> inHouseTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        // Collects the title of each entry in adsdk.json's ads array, in file order.
        for (JsonElement ad : StandInServer.Data.json("adsdk.json").getAsJsonArray("ads")) {
            titles.add(ad.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    private static List<StandInServer.Request> actionLogs(String actionType) {
        List<StandInServer.Request> logs = new ArrayList<>();
        // Only the v1_1 action-log path; the mediation log on another path is not counted here.
        for (StandInServer.Request r : StandInServer.received("/ssp/ws/sdk/v1_1/action/log")) {
            if (actionType.equals(r.query.get("actionType"))) logs.add(r);
        }
        return logs;
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds of 50 ms, about 15 seconds. A condition that is already true returns
        // at once, without idling the looper.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // The SDK's main-thread callbacks run only when the looper is idled on the test
            // thread.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
        // Checked once more so the last round counts; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
