/*
 * Implements the AdsSdk facade as one shared object per process. Most work goes to a MainContext
 * that init creates, and to AdPlacementManager, AdapterManager and NativeCachePool. init must run
 * on the main thread, and it moves the volatile status from 1003 through 1004 to 0. adManager
 * stays null until init succeeds, so the listener setters and setUserConsent check it and do
 * nothing before then. Each showAd wraps the caller's listener to forward callbacks and log steps
 * to AdEventLogger, then checks the placement and its capping before asking MainContext to show
 * the ad. Impression and click reports go to ActionLogManager and SaLogReporter.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.ErrorLogger;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.constants.SdkConstants;
import com.talvirio.sdk.constants.api.ApiUrls;
import com.talvirio.sdk.core.config.AppConfigStore;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.callback.AppEntityCallback;
import com.talvirio.sdk.export.callback.AsyncResult;
import com.talvirio.sdk.export.callback.ClickListener;
import com.talvirio.sdk.export.callback.FullAdListener;
import com.talvirio.sdk.export.callback.FullScreenListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.callback.ResultCallback;
import com.talvirio.sdk.export.callback.SplashListener;
import com.talvirio.sdk.export.callback.VideoAdListener;
import com.talvirio.sdk.actionlog.ActionLogManager;
import com.talvirio.sdk.salog.SaLogReporter;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PreferenceUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkImpl implements AdsSdk {

    /**
     * Volatile so the double-checked locking in getInstance makes a fully built object visible to
     * other threads.
     */
    private static volatile AdsSdk instance;
    /**
     * The context from the first getInstance call; it is used for preferences, error messages,
     * capping checks and building the app entity.
     */
    private Context context;
    /**
     * Assigned in initSdk; it is null until a successful init, which isReady and the listener
     * setters test.
     */
    private MainContext adManager;
    // 1003: not initialized, 1004: initializing, 0: initialized
    private volatile int status = 1003;

    /**
     * Copied into the device info by initSdk; nothing in this class reassigns it.
     */
    private String geoCode = "KR";

    /**
     * Stores the context only; nothing else is set up until init runs.
     */
    public SdkImpl(Context context) {
        this.context = context;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from both creating one. The context of any later caller is ignored.
     */
    public static AdsSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkImpl.class) {
                if (instance == null)
                    instance = new SdkImpl(context);
            }
        }
        return instance;
    }

    /**
     * Looks up the advertising id off the calling thread and stores it in the app config of
     * mainContext, so the gaid arrives some time after init returns, not during it.
     */
    private void fetchGaid(final MainContext mainContext,final Context context) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Logger.logError("NoxmobiAds", Thread.currentThread().getName());
                String gaid = DeviceUtils.fetchAdvertisingId(context);
                mainContext.getAppConfig().setGaid(gaid);
                Log.i("NoxmobiAds", "gaid:" + gaid);
            }

        };

        // A new single-thread executor is made on each call. Calling shutdown right after submit
        // still runs the queued task, and lets the thread end afterwards.
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        executorService.submit(runnable);
        executorService.shutdown();
    }


    @Override
    public boolean isReady() {
        // Both checks are needed because adManager is assigned in initSdk before status reaches 0
        // at its end.
        return adManager != null && status == 0;
    }

    @Override
    public void prepareAd(String placementCode) {
        checkAdType(placementCode);
    }


    public void checkAdType(String placementCode){
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementCode);
        Integer adType = placementEntity.getAdType();
        if (adType.intValue() == 2) {
        }
    }

    /**
     * Builds the app entity from the token, app key and package data, creates the MainContext the
     * rest of the class relies on, starts the advertising-id lookup, and marks status 0.
     */
    private void initSdk(Context context, String token, String appKey) {
        Logger.logInfo("NoxmobiAds", Thread.currentThread().getName());
        KSAppEntity appEntity = new KSAppEntity();
        appEntity.setPlatform("android");
        appEntity.setToken(token);
        appEntity.setAppkey(appKey);
        appEntity.setAppName(AppUtils.getAppName(context));
        appEntity.setPackageName(AppUtils.getPackageName(context));
        appEntity.setMac(DeviceUtils.getMacAddress(context));
        // From here on adManager is non-null, though isReady still returns false until status is
        // set below.
        adManager = new MainContext(context, appEntity);
        AppUtils.getUserAgent(context);
        // geoCode is fixed in this class and becomes the device geo sent with the ad requests.
        adManager.getDeviceInfo().setGeo(geoCode);


        try {
            // fetchGaid only submits a task, so exceptions thrown during the id lookup happen on
            // the worker thread and never reach this catch.
            fetchGaid(adManager,context);
            Logger.logError("NoxmobiConcreteSdk","setGeo------->"+geoCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set last, so isReady turns true only after adManager and its geo are in place.
        status = 0;
        AdEventLogger.getInstance().onSdkEvent("init_status_success");

    }

    /**
     * Passes no callback, so a rejected call (already initializing, already initialized, or off
     * the main thread) is not reported to the caller.
     */
    @Override
    public void init(String token, String appKey) {
        init(token, appKey, null);
    }

    /**
     * Being synchronized alongside the status check lets only one init body run at a time. A
     * repeat call gets the current status back as its error code; for example, calling init again
     * after success delivers error code 0 to initCallback.
     */
    public synchronized void init(String token, String appKey, AppEntityCallback initCallback) {
        // Runs before the status check, so the event logger is set up even for calls that are
        // rejected.
        AdEventLogger.getInstance().init(context);
        if (status == 1004 || status == 0) {
            this.notifyError(status, initCallback);
            return;
        }
        // Status is set to 1004 before any work, so every later call takes the early return above.
        // A call rejected below with error 1005 for not running on the main thread restores 1003.
        status = 1004;
        // On a worker thread, myLooper is null or a different looper, so the comparison fails and
        // the call is refused.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            status = 1003;
            this.notifyError(1005, initCallback);
            ErrorLogger.logException("You must call init on Main Thread!");
            return;
        }

        // The order matters: startCore passes adManager, which initSdk creates, so initSdk has to
        // run first.
        initSdk(context, token, appKey);
        startCore();
        recordFirstLaunch();
    }

    /**
     * Record time of first launch
     */
    private void recordFirstLaunch() {
        // An empty value means the key was never written. Only then is the current time stored, so
        // later launches keep the first value. The time is saved as a decimal string of epoch
        // milliseconds.
        String lastTime = PreferenceUtils.getString(context, SdkConstants.firstRunTimeKey, "");
        if (TextUtils.isEmpty(lastTime)) {
            long currentTime = System.currentTimeMillis();
            PreferenceUtils.putString(context, SdkConstants.firstRunTimeKey, currentTime + "");
        }
    }

    /**
     * Set the Gdpr status
     *
     * @param gdprConsent    Indicates whether the user consents to use their personal data
     * @param consentString  Indicates whether the user consent string
     */
    @Override
    public void setUserConsent(boolean gdprConsent, String consentString) {
        // Ignored before init; the consent is passed only to the rewarded context of MainContext.
        if (adManager != null) {
            adManager.getRewardedContext().setGdprConsent(gdprConsent, consentString);
        }
    }

    private void startCore() {
        // Clears the stored app config tied to the new MainContext on every successful init.
        AppConfigStore.getInstance(adManager).clearAppConfig();
    }

    /**
     * Display fullAd
     *
     * @param placementId  String placementId
     * @param adListener   Instance of FullAdListener
     */
    @Override
    public void showAd(String placementId, final FullAdListener adListener) {
        AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_show_start", placementId);
        // The wrapper forwards each callback to the caller's listener only when that listener is
        // non-null. It logs its AdEventLogger steps either way, so steps are recorded even with a
        // null listener.
        showAdInternal(placementId, new FullAdListener() {

            @Override
            public void onAdLoaded() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", placementId);
            }

            @Override
            public void onAdOpened() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdRewarded() {
                if (adListener != null) {
                    adListener.onAdRewarded();
                }

            }

            @Override
            public void onAdClicked(String clickUrl) {
                if (adListener != null) {
                    adListener.onAdClicked(clickUrl);
                }
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                if (adListener != null) {
                    adListener.onAdFailed(errorCode, message);
                }
                // Failures raised by showAdInternal itself (2001, 2009) also pass through here, so
                // they are logged as request errors too.
                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_error", placementId, errorCode, message);
            }

            @Override
            public void onAdImpression() {
                if (adListener != null) {
                    adListener.onAdImpression();
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_click", placementId);
            }
        });
    }

    /**
     * Display fullAd from Internal
     *
     * @param placementId  String placementId
     * @param adListener   Instance of FullAdListener
     */
    private void showAdInternal(String placementId, FullAdListener adListener) {
        // There are three outcomes. An unknown placement fails with 2001. A known placement
        // refused by the capping check fails with 2009. Otherwise MainContext shows it as a
        // rewarded video.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (placementEntity == null) {
            if (adListener != null) {
                adListener.onAdFailed(2001, ErrorMessages.describe(context, 2001));
            }
            return;
        } else {
            // Capping is checked on every show, so a placement can be found and still be refused.
            if (AdPlacementManager.getInstance().isCappingAllowed(context, placementId)) {
                adManager.showRewardedVideo(placementEntity, adListener);
            } else {
                if (adListener != null) {
                    adListener.onAdFailed(2009, ErrorMessages.describe(context, 2009));
                }
            }
        }
    }

    /**
     * Display videoAd
     *
     * @param placementId  String placementId
     * @param videoAdListener   Instance of VideoAdListener
     */
    @Override
    public void showAd(String placementId, final VideoAdListener videoAdListener) {
        // Logged before the placement lookup, so shows that fail with 2001 or 2009 still leave a
        // start step.
        AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_show_start", placementId);
        // Same wrapping as the full-ad variant, but the request goes to adManager.showFullScreenVideo.
        showAdInternal(placementId, new VideoAdListener() {
            @Override
            public void onAdLoaded() {
                if (videoAdListener != null) {
                    videoAdListener.onAdLoaded();
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", placementId);
            }

            @Override
            public void onAdOpened() {
                if (videoAdListener != null) {
                    videoAdListener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (videoAdListener != null) {
                    videoAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdRewarded() {
                if (videoAdListener != null) {
                    videoAdListener.onAdRewarded();
                }
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                if (videoAdListener != null) {
                    videoAdListener.onAdFailed(errorCode, message);
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_error", placementId, errorCode, message);
            }

            @Override
            public void onAdImpression() {
                if (videoAdListener != null) {
                    videoAdListener.onAdImpression();
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_click", placementId);
            }
        });
    }

    /**
     * Display videoAd from Internal
     *
     * @param placementId  String placementId
     * @param videoAdListener   Instance of VideoAdListener
     */
    private void showAdInternal(String placementId, VideoAdListener videoAdListener) {
        // Uses the same lookup and error codes as the full-ad path; only the MainContext call
        // differs.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (placementEntity == null) {
            if (videoAdListener != null) {
                videoAdListener.onAdFailed(2001, ErrorMessages.describe(context, 2001));
            }
            return;
        } else {
            if (AdPlacementManager.getInstance().isCappingAllowed(context, placementId)) {
                adManager.showFullScreenVideo(placementEntity, videoAdListener);
            } else {
                if (videoAdListener != null) {
                    videoAdListener.onAdFailed(2009, ErrorMessages.describe(context, 2009));
                }
            }
        }
    }

    /**
     * Display interstitialAd
     *
     * @param placementId  String placementId
     * @param interstitialAdListener   FullScreenListener
     */
    @Override
    public void showAd(String placementId, final FullScreenListener interstitialAdListener) {
        // The interstitial wrapper logs an impression step on onShow, a click step on onClick, and
        // a request-error step on onError; onClose is forwarded only.
        AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_show_start", placementId);
        showAdInternal(placementId, new FullScreenListener() {
            @Override
            public void onShow() {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onShow();
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_impression", placementId);
            }

            @Override
            public void onClick() {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onClick();
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_ad_click", placementId);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onError(errorCode, message);
                }
                AdEventLogger.getInstance().logExecuteStep("sdk_step_request_error", placementId, errorCode, message);
            }

            @Override
            public void onClose() {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onClose();
                }
            }
        });
    }

    /**
     * Display interstitialAd from Internal
     *
     * @param placementId  String placementId
     * @param interstitialAdListener   FullScreenListener
     */
    public void showAdInternal(String placementId, FullScreenListener interstitialAdListener) {
        // Unlike the other two overloads this one is public, so it can be called without the
        // logging wrapper, in which case errors reach only the given listener.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        if (placementEntity == null) {
            if (interstitialAdListener != null) {
                interstitialAdListener.onError(2001, ErrorMessages.describe(context, 2001));
            }
            return;
        } else {
            if (AdPlacementManager.getInstance().isCappingAllowed(context, placementId)) {
                adManager.showInterstitialAd(placementEntity, interstitialAdListener);
            } else {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onError(2009, ErrorMessages.describe(context, 2009));
                }
            }
        }
    }

    /**
     * Set the splashListener of the splashAd callback
     *
     * @param placementId   String placementId
     * @param adListener    Instance of SplashListener
     */
    @Override
    public void setLoadListener(String placementId, SplashListener adListener) {
        // MainContext keeps listeners keyed by placement id; a call made before init is dropped,
        // not queued.
        if (adManager != null) {
            adManager.putAdListener(placementId, adListener);
        }
    }

    /**
     * Release the splashListener of the splashAd callback
     *
     * @param placementId   String placementId
     */
    @Override
    public void release(String placementId) {
        // Removes the listener stored for this placement id by setLoadListener; it does nothing
        // before init.
        if (adManager != null) {
            adManager.removeAdListener(placementId);
        }
    }


    /**
     * Set the nativeListener of the native ad callback
     *
     * @param placementId   String placementId
     * @param nativeListener    Instance of NativeListener
     */
    @Override
    public void setAdListener(String placementId, NativeListener nativeListener) {
        // Registers the native listener under the placement id in MainContext; it is dropped if
        // init has not completed.
        if (adManager != null) {
            adManager.registerTemplateNativeListener(placementId, nativeListener);
        }
    }

    /**
     * Release the nativeListener of the native ad callback
     *
     * @param placementId   String placementId
     */
    @Override
    public void disposeAd(String placementId) {
        // Undoes setAdListener for this placement id; it does nothing before init.
        if (adManager != null) {
            adManager.unregisterTemplateNativeListener(placementId);
        }
    }

    /**
     * Check if it has cached ad
     *
     * @param placementId   String placementId
     */
    @Override
    public boolean hasCachedAd(String placementId) {
        // Asks NativeCachePool directly, not through adManager, so this works whether or not init
        // has run.
        return NativeCachePool.getInstance().hasAvailableAd(placementId);
    }

    /**
     * Set the listener of the CacheAd Click callback
     *
     * @param placementId   String placementId
     * @param clickListener    Implementation of ClickListener interface
     */
    @Override
    public void setCacheListener(String placementId, ClickListener clickListener) {
        // The listener is added to NativeCachePool under the placement id, independent of init.
        NativeCachePool.getInstance().addWaitListener(placementId, clickListener);
    }

    /**
     * Release the listener of the CacheAd Click callback
     *
     * @param placementId   String placementId
     */
    @Override
    public void clearCache(String placementId) {
        // Removes the NativeCachePool listener that setCacheListener added for this placement id.
        NativeCachePool.getInstance().removeWaitListener(placementId);
    }

    /**
     * Cancel the requestAd
     *
     * @param placementId   String placementId
     */
    @Override
    public void cancelRequest(String placementId) {
        // Asks NativeCachePool to clear everything it holds for this placement id.
        NativeCachePool.getInstance().clearPlacement(placementId);
    }

    /**
     * Builds an AsyncResult from the code and the message ErrorMessages gives for it; for example,
     * 1005 is paired with its described text and passed on.
     */
    @MainThread
    private <T> void notifyError(int errorCode, ResultCallback<T> callback) {
        dispatchResult(callback, new AsyncResult<>(
                errorCode,
                ErrorMessages.describe(this.context, errorCode)
        ));
    }

    /**
     * A null callback drops the result without notice.
     */
    private <T> void dispatchResult(final ResultCallback<T> callback, final AsyncResult<T> result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * The readiness checks ask AdapterManager by placement id and need neither init nor a known
     * placement.
     */
    @Override
    public boolean isRewardedReady(String placementId){
        return AdapterManager.getInstance().hasRewardedVideoAvailable(placementId);
    }

    @Override
    public boolean isInterstitialReady(String placementId){
        return AdapterManager.getInstance().hasVideoAvailable(placementId);
    }

    @Override
    public boolean isNativeReady(String placementId){
        return AdapterManager.getInstance().hasInterstitialAvailable(placementId);
    }


    @Override
    public boolean isPlacementReady(String placementId) {
        // Only ad types 3 and 1 are checked; any other type, or an unknown placement, gives false.
        // For example, a type 3 placement counts as ready when AdapterManager has a rewarded video
        // for it.
        PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
        boolean adShow = false;
        if (placementEntity != null) {
            switch (placementEntity.getAdType()) {
                case 3:
                    adShow = AdapterManager.getInstance().hasRewardedVideoAvailable(placementId);
                    break;
                case 1:
                    adShow = AdapterManager.getInstance().hasVideoAvailable(placementId);
                    break;
            }
        }
        return adShow;
    }

    /**
     * Same as the two-argument form, with no error listener.
     */
    @Override
    public void reportAdShown(NoxAd noxAd) {
        reportAdShown(noxAd, null);
    }

    @Override
    public void reportAdClicked(NoxAd noxAd) {
        // Null ads and ads with an empty placement id are ignored. Otherwise the click is recorded
        // as action 2002 and also reported to SaLogReporter.
        if (!(noxAd == null || TextUtils.isEmpty(noxAd.getPlacementId()))) {
            ActionLogManager.getInstance().reportExternalAction(2002, noxAd);
            SaLogReporter.getInstance().reportClick(noxAd.getPlacementId());
        }
    }

    @Override
    public void reportAdShown(NoxAd noxAd,  AdLoadErrorListener adLoadErrorListener) {
        // Impressions are recorded as action 2001. Ads of other types are reported on every call.
        // The error listener is not used anywhere in this method.
        if (!(noxAd == null || TextUtils.isEmpty(noxAd.getPlacementId()))) {
            String placementId = noxAd.getPlacementId();
            // An ad whose placement id AdPlacementManager does not know is not reported.
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placementId);
            if (placementEntity == null) {
                return;
            }
            int adType = placementEntity.getAdType();
            // For type 2 placements each ad id is reported once: the first call marks it shown in
            // AdPlacementManager, and later calls with the same id return early.
            if (adType == 2) {
                String adId = noxAd.getAdId();
                // an ad without id, or one already reported, is not reported again
                if (TextUtils.isEmpty(adId)) {
                    return;
                }
                boolean showed = AdPlacementManager.getInstance().isNativeAdShowed(adId);
                if (showed) {
                    return;
                }
                // The id is marked before the reports below run, so it counts as shown even if
                // reporting does not complete.
                AdPlacementManager.getInstance().setNativeAdShowed(adId, true);
            }
            ActionLogManager.getInstance().reportExternalAction(2001, noxAd);
            SaLogReporter.getInstance().reportImpression(placementId);
        }
    }

    @Override
    public void useTestServer(boolean isTestServer) {
        // Only true changes the endpoints. Passing false leaves the current URLs, so once the test
        // server is set it stays for the rest of the process, because these fields are static.
        if (isTestServer) {
            ApiUrls.Endpoints.configInfoUrl = "POST:http://adserver.example/ssp/ws/sdk/ad/config/info";
            ApiUrls.Endpoints.MEDIATION_ACTION_LOG_URL = "POST:http://adserver.example/ssp/ws/sdk/mediation/action/log/v1_3";
        }
    }

    @Override
    public void releaseCache() {
        // Hands off to NativeCachePool's availability check; no state in this class changes.
        NativeCachePool.getInstance().checkSourceAvailable();
    }

}
