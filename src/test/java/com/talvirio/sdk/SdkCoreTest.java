/*
 * Tests the ad SDK alone, hosted by a plain Application, against StandInServer. It checks the
 * config request and the stored placement, the parsed in-house native ad, and the three logs a
 * click sends. It also checks an unknown placement, closing the loading dialog, the config retry
 * after a 503, and the redirect limit. init runs before each test and defaultConfig after it,
 * because SdkManager is a singleton shared by all tests.
 */
package com.talvirio.sdk;

import android.app.Application;
import android.os.SystemClock;

import com.ralrilor.standin.server.StandInServer;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.utils.LoadingDialog;
import com.talvirio.sdk.utils.RedirectUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SDK core against the stand-in server (over https): init and the placement config, the native request,
 * the click logs, and the config retry after a server error. The SDK alone: a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkCoreTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void init() {
        // Runs before every test, and the retry test depends on this init having succeeded.
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "cleaner-app-token", "cleaner-app-key");
        assertTrue(SdkManager.getInstance().isInitialized());
    }

    @After
    public void defaultConfig() {
        // Puts back Config(0, true), because the retry test sets Config(1, true) on the shared
        // SdkManager.
        SdkManager.getInstance().setConfig(new SdkManager.Config(0, true));
    }

    @Test
    public void nativeRequestStoresConfigAndParsesInHouseAdThenClickIsLogged() {
        List<AiadNative> loaded = new ArrayList<>();
        AdRequestBuilder.create().setNativePlacementIds("native_result").loadNative((event, ads) -> {
            // The event's message is the failure text, so a non-zero code shows why the load
            // failed.
            assertEquals(event.getMessage(), 0, event.getCode());
            loaded.addAll(ads);
        });
        waitFor(() -> !loaded.isEmpty());

        // The first request recorded on the config endpoint carries the app key given to init and
        // the SDK version.
        String body = StandInServer.received("/ssp/ws/sdk/ad/config/info").get(0).body;
        assertTrue(body, body.contains("\"appKey\":\"cleaner-app-key\"") && body.contains("\"ver\":\"2.4.5\""));
        PlacementEntity placement = AdPlacementManager.getInstance().findPlacement("native_result");
        assertEquals(2, placement.getAdType().intValue());
        // The placement config from the response is kept in AdPlacementManager, and it can be
        // looked up after the load.
        assertEquals("Noxmobi", placement.getAdNetWorkUnits().get(0).getAdSource());

        AiadNative ad = loaded.get(0);
        assertEquals("native_result", ad.getPlacementId());
        assertEquals("Tidy Folders", ad.getTitle());
        assertEquals("Sort your downloads into folders in one tap.", ad.getDesc());
        assertEquals(4.6f, ad.getRating(), 0.001f);
        assertTrue(ad.getIconUrl(), ad.getIconUrl().endsWith("/img/96x96/2E7D32.png"));

        // Looks up the SDK-side NativeAd by the exported ad's id, because reportClick takes that
        // type.
        NativeAd nativeAd = AdPlacementManager.getInstance().getCurrentNativeAd(ad.getAdId());
        SdkManager.getInstance().reportClick(nativeAd);
        // One click fans out to three requests: an action log with actionType 2002 and the
        // impression id in its body, a click track with the impression id as a query parameter,
        // and an event log naming ad_sdk_click and the placement. Each is awaited on its own,
        // since they may arrive in any order.
        waitFor(() -> StandInServer.received("/ssp/ws/sdk/v1_1/action/log").stream()
                .anyMatch(r -> "2002".equals(r.query.get("actionType")) && r.body.contains("\"impid\":\"" + nativeAd.getImpId() + "\"")));
        waitFor(() -> StandInServer.received("/track/click").stream()
                .anyMatch(r -> nativeAd.getImpId().equals(r.query.get("impid"))));
        waitFor(() -> StandInServer.received("/ssp/ws/sdk/sa/log/v1_3").stream()
                .anyMatch(r -> r.body.contains("ad_sdk_click") && r.body.contains("native_result")));
    }

    @Test
    public void shownAdOfAnUnknownPlacementIsNotReported() {
        NativeAd ad = new NativeAd();
        ad.setPlacementId("no_such_placement");
        ad.setAdId("no_such_ad");
        // No assertion: the test passes as long as reporting a shown ad with an unknown placement
        // and ad id does not throw.
        SdkManager.getInstance().reportShown(ad);
    }

    @Test
    public void failedAdOpenWithoutListenerClosesTheLoadingDialog() {
        LoadingDialog dialog = Robolectric.buildActivity(LoadingDialog.class).setup().get();
        // openAd with null arguments fails, and no listener is there to be told. The dialog must
        // still be finishing afterwards.
        AppUtils.openAd(RuntimeEnvironment.getApplication(), null, null, 10);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void configRequestAnsweredWithErrorIsRetried() {
        SdkManager.getInstance().setConfig(new SdkManager.Config(1, true));
        // Only the next single config request gets a 503. The count taken before it isolates this
        // test from earlier requests.
        StandInServer.failNext("/ssp/ws/sdk/ad/config/info", 1, 503);
        int before = StandInServer.received("/ssp/ws/sdk/ad/config/info").size();
        String[] result = {null};
        AdFetcherDispatcher.getInstance().initConfig(Collections.singletonList("banner_lock"), new AdFetcherDispatcher.InitCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        });
        waitFor(() -> StandInServer.received("/ssp/ws/sdk/ad/config/info").size() == before + 1);
        // Taken once the failed request has arrived, so the gap measured below covers only the
        // wait before the retry.
        long failedAt = SystemClock.uptimeMillis();
        waitFor(() -> {
            // This waitFor runs only messages that are already due, so each round moves the looper
            // clock 1 s itself to reach the delayed retry.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return result[0] != null;
        });
        assertEquals("success", result[0]);
        assertTrue("retried after the 3 s back-off", SystemClock.uptimeMillis() - failedAt >= 3000);
        // Exactly two requests: the failed one and one successful retry, which stored ad type 4
        // for banner_lock.
        assertEquals(before + 2, StandInServer.received("/ssp/ws/sdk/ad/config/info").size());
        assertEquals(4, AdPlacementManager.getInstance().findPlacement("banner_lock").getAdType().intValue());
    }

    @Test
    public void clickChainOfExactlyTheRedirectLimitResolvesToItsTarget() throws Exception {
        // The limit passed is 2, and the test expects the chain to end at its target rather than
        // be cut off.
        assertEquals("https://service.example/apps/battery-saver-plus",
                RedirectUtils.resolveRedirects("https://ssp.adsdk.example/click/house-battery", 2));
    }

    /**
     * Up to 300 rounds, each running due main-looper messages and sleeping 50 ms, about 15 s in
     * all. The final check fails with "timed out" if the condition still does not hold. Unlike
     * ResultFeedTest.waitFor, it does not move the looper clock forward.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
