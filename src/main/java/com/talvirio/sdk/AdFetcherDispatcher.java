/*
 * Routes app-level SDK calls to internal loaders: it starts the remote configuration, checks
 * placement ids and ad types, and converts internal ad objects into the exported Aiad types for
 * callers. Both init paths (placement list and single placement key) first start an async
 * advertising-id lookup and check the network. They then ask the init context for the SSP
 * configuration and retry failures on the handler with a growing delay, keeping per-request retry
 * counts in a shared map. Each load method checks the placement against AdPlacementManager before
 * handing it to MainContext, RewardedContext or NativeAdManager. Their callbacks wrap the results
 * into NoxEvent codes (0 success, -1 validation, other codes from loaders).
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.cache.AdLoadListener;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.NativeLoadListener;
import com.talvirio.sdk.ads.listener.SspConfigCallback;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.nativead.NativeAdManager;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.analytics.AdEventLogger;
import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.common.log.ErrorLogger;
import com.talvirio.sdk.common.log.HashUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.log.NetworkUtils;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;
import com.talvirio.sdk.export.callback.BannerEventListener;
import com.talvirio.sdk.export.callback.BannerListener;
import com.talvirio.sdk.export.callback.InterstitialListener;
import com.talvirio.sdk.export.callback.NativeEventListener;
import com.talvirio.sdk.export.callback.NativeListEventListener;
import com.talvirio.sdk.export.callback.VideoEventListener;
import com.talvirio.sdk.export.callback.VideoListener;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdFetcherDispatcher {
    /**
     * Lazily created singleton; getInstance does no locking, so it assumes callers reach it from
     * one thread.
     */
    private static  AdFetcherDispatcher instance;
    /**
     * Created together with the singleton, so it is bound to the Looper of the thread that first
     * called getInstance; every delayed init retry runs there.
     */
    private Handler mainHandler=new Handler();
    /**
     * Maps a per-request hash key to how many failed init attempts that request has had; it is
     * shared by both init paths and cleared on success or when retries run out.
     */
    private Map<String,Integer> retryCounts=new HashMap<>();

    /**
     * Returns the single shared dispatcher, creating it on the first call.
     */
    public static AdFetcherDispatcher getInstance(){
        if(instance==null){
            instance=new AdFetcherDispatcher();
        }
        return instance;
    }

    /**
     * Starts configuration for a list of placements: logs the start step, registers a fresh retry
     * counter, then runs the retrying init with a wrapper that forwards only to a non-null caller
     * callback.
     */
    public void initConfig(final List<String> placements,final InitCallback callback){
        AdEventLogger.getInstance().logConfigSteps("sdk_step_config_start",placements);

        // Appending the current time makes the key differ between calls with the same placements,
        // so overlapping init requests keep separate retry counters.
        String data=placements.toString()+System.currentTimeMillis();
        final String key=HashUtils.hash(data);
        // Seeding with 0 means the first failure bumps the count to 1 and gets the shortest delay.
        retryCounts.put(key,0);
        initConfigWithRetry(key, placements, new InitCallback() {
            @Override
            public void onSuccess() {
                if(callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if(callback!=null){
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * One init attempt. Each failed attempt posts a delayed call back into this method with the
     * same logKey, so the counter in retryCounts carries across the whole chain.
     */
    private void initConfigWithRetry(final String logKey, final List<String> placements, final InitCallback callback){

        // Without a registered main context there is nothing to initialise, so the caller gets
        // onFailure right away and no retry is scheduled.
        MainContext context= (MainContext) ContextRegistry.getMainContext();
        if(context==null){
            if(callback!=null){
                callback.onFailure();
            }
            return;
        }
        // fetchGaid only submits the lookup to a background thread and does not wait, so init
        // below can start before the advertising id has been stored.
        try {
            fetchGaid(context,context.getContext());
        }catch (java.util.concurrent.ExecutionException e){
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        // When offline, checkNetwork has already called onFailure; returning here also ends the
        // retry chain, because only a failed config result schedules a retry.
        if(!checkNetwork(context.getContext(),callback)){
            return;
        }
        // The SSP config request finishes asynchronously; all success, failure and retry logic
        // runs inside this callback.
        context.getInitContext().init(placements, new SspConfigCallback() {
            @Override
            public void onResult(AdResult<SSPConfigurationEntity> result) {
                Logger.logError("AdFetcherDispatcher","init finish");
                // A missing entry (already removed) counts as zero, so a late result can't cause a
                // null unboxing.
                Integer storedCount=retryCounts.get(logKey);
                int retryCount=storedCount==null?0:storedCount;
                // Code 0 is success: the counter entry is dropped so the map does not grow with
                // finished requests.
                if(result.getCode()==0){
                    Logger.logError("AdFetcherDispatcher","init finish success");
                    if(retryCounts.containsKey(logKey)){
                        retryCounts.remove(logKey);
                    }
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }
                else{
                    Logger.logError("AdFetcherDispatcher","init finish failed");

                    // With no placements in the SDK config there is nothing a retry could load, so
                    // failure is reported and no retry follows.
                    if(SdkManager.getInstance().getConfig().getPlacementCount()<=0){
                        if(callback!=null){
                            callback.onFailure();
                        }
                        return;
                    }

                    // Worked delays by attempt: failures 1-3 wait 3000 ms, 4-5 wait 10000 ms, from
                    // 6 on it is count×10000 ms, e.g. the 6th waits 60000 ms and the 29th waits
                    // 290000 ms.
                    retryCount=retryCount+1;
                    // On the 30th failure the entry is removed and the chain stops here; neither
                    // callback method is invoked on this path.
                    if(retryCount>= 30){
                        retryCounts.remove(logKey);
                        return;
                    }

                    retryCounts.put(logKey,retryCount);
                    // Intermediate failures never call the callback; the caller hears only success
                    // or one of the early-exit failures.
                    int delay;
                    if(retryCount<=3){
                        delay=3000;
                    }
                    else if(retryCount<=5){
                        delay=10000;
                    }
                    else{
                        delay=retryCount*10000;
                    }
                    if(mainHandler==null){
                        mainHandler=new Handler();
                    }
                    // The retry re-enters the full attempt, so it again starts the advertising-id
                    // lookup and rechecks the network before asking for config.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initConfigWithRetry(logKey, placements, callback);
                        }
                    },delay);
                }
            }
        });
    }

    /**
     * 使用placementKey进行初始化sdk
     * @param placementKey
     * @param callback
     */
    public void initConfigWithKey(final String placementKey, final InitCallback callback){
        AdEventLogger.getInstance().logConfigStep("sdk_step_config_start",placementKey);
        // Same keying as initConfig, but the hash is built from the single placement key plus the
        // current time.
        String data=placementKey+System.currentTimeMillis();
        final String key=HashUtils.hash(data);
        retryCounts.put(key,0);
        initConfigWithKeyRetry(key, placementKey, new InitCallback() {
            @Override
            public void onSuccess() {
                if(callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if(callback!=null){
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Single-key version of the retry loop, with the same context, advertising-id and network
     * steps and the same delay schedule; it differs only in when a failure stops retrying.
     */
    private void initConfigWithKeyRetry(final String logKey, final String placementKey, final InitCallback callback) {
        MainContext context= (MainContext) ContextRegistry.getMainContext();
        if(context==null){
            if(callback!=null){
                callback.onFailure();
            }
            return;
        }
        try {
            fetchGaid(context,context.getContext());
        }catch (java.util.concurrent.ExecutionException e){
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }


        if(!checkNetwork(context.getContext(),callback)){
            return;
        }
        // The init context is called with the single placement key rather than a list.
        context.getInitContext().init(placementKey, new SspConfigCallback() {
            @Override
            public void onResult(AdResult<SSPConfigurationEntity> result) {
                Logger.logError("AdFetcherDispatcher","init finish");

                Integer storedCount=retryCounts.get(logKey);
                int retryCount=storedCount==null?0:storedCount;

                if(result.getCode()==0){
                    Logger.logError("AdFetcherDispatcher","init finish success");

                    if(retryCounts.containsKey(logKey)){
                        retryCounts.remove(logKey);
                    }
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }
                else{
                    Logger.logError("AdFetcherDispatcher","init finish fail");

                    // Retrying also stops when the native cache pool already holds ads for this
                    // key: the caller gets onFailure and can work from those cached ads instead of
                    // waiting.
                    if(SdkManager.getInstance().getConfig().getPlacementCount()<=0
                        || NativeCachePool.getInstance().hasCachedAds(placementKey)){
                        if(callback!=null){
                            callback.onFailure();
                        }
                        return;
                    }

                    retryCount=retryCount+1;
                    // As in the list path, reaching 30 failures drops the counter and ends the
                    // chain with no callback.
                    if(retryCount>= 30){
                        retryCounts.remove(logKey);
                        return;
                    }

                    retryCounts.put(logKey,retryCount);
                    // Delay schedule matches the list path: 3000 ms for attempts 1-3, 10000 ms for
                    // 4-5, then count×10000 ms.
                    int delay;
                    if(retryCount<=3){
                        delay=3000;
                    }
                    else if(retryCount<=5){
                        delay=10000;
                    }
                    else{
                        delay=retryCount*10000;
                    }
                    if(mainHandler==null){
                        mainHandler=new Handler();
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initConfigWithKeyRetry(logKey, placementKey, callback);
                        }
                    },delay);
                }
            }
        });
    }

    /**
     * 取得gaid
     * @param mainContext
     * @param context
     */
    private void fetchGaid(final MainContext mainContext, final Context context) throws ExecutionException, InterruptedException {
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                Logger.logError("NoxmobiAds", Thread.currentThread().getName());
                String gaid = DeviceUtils.fetchAdvertisingId(context);
                mainContext.getDeviceInfo().setGaid(gaid);
                Log.i("NoxmobiAds", "gaid:" + gaid);
            }
        };
        // A new single-thread executor per call runs the lookup off the calling thread; shutdown
        // right after submit lets the queued task finish and then lets the thread end.
        ExecutorService executorService= Executors.newSingleThreadExecutor();
        executorService.submit(runnable);
        executorService.shutdown();
    }

    /**
     * Returns true when connected; otherwise reports onFailure to the given callback (if any) and
     * returns false so the caller stops.
     */
    private boolean checkNetwork(Context context,InitCallback callback){
        if(!NetworkUtils.isNetworkConnected(context)){
            if(callback!=null){
                callback.onFailure();
            }
            return false;
        }
        return true;
    }

    /**
     * Result of an init request: exactly one method is called on the early-exit and success paths
     * described above.
     */
    public interface InitCallback{
        void onSuccess();
        void onFailure();
    }

    /**
     * Loads a custom-size banner; the placement must exist and have ad type 4, else the listener
     * gets an error event with code -1 and a null ad.
     */
    public void loadTypeFourAd(StatusEntity status, String placement, final BannerEventListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "no placement"),null);
            }
            return;
        }
        // The three branches are exclusive, so a missing or mistyped placement never reaches the
        // main context even without explicit returns.
        final PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "placement not available"),null);
            }
        }
        else if(placementEntity.getAdType().intValue()!= 4){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "ad type is wrong,check your placement id!"),null);
            }
        }
        else{
            // The MainContext owns the actual load and reports to the listener itself.
            MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
            mainContext.loadCustomSizeBanner(status,placementEntity,listener);
        }
    }

    /**
     * Same validation as loadTypeFourAd (placement present, type 4), but errors go through
     * BannerListener.onError and the ad is loaded into the given view.
     */
    public void loadBannerAd(StatusEntity status, String placement, final NoxBannerView adView, final BannerListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onError(-1, "no placement");
            }
            return;
        }
        final PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onError(-1, "placement not available");
            }
        }
        else if(placementEntity.getAdType().intValue()!= 4){
            if(listener!=null){
                listener.onError(-1, "ad type is wrong,check your placement id!");
            }
        }
        else{

            MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
            mainContext.loadBannerView(status,placementEntity,adView,listener);
        }
    }

    /**
     * Loads a rewarded video; unlike the other loaders it checks only that the placement exists,
     * not its ad type.
     */
    public void loadRewardedVideo(StatusEntity status, String placement, final VideoEventListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "no placement"),null);
            }
            return;
        }
        final PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "placement not available"),null);
            }
        }
        else{
            // The rewarded context is looked up by its registry name.
            RewardedContext rewardedContext= (RewardedContext) ContextRegistry.getContext("aiad_rewarded_context");

            // The listener is registered per placement before loading starts, so a quick result
            // can't arrive before it is attached.
            rewardedContext.setPlacementListener(placement, new AdLoadListener() {
                @Override
                public void loadSuccess(VideoAd videoAd) {
                    if(listener!=null){
                        listener.onEvent(successEvent(),toAiadVideo(videoAd));
                    }
                }

                @Override
                public void loadFailed(int errorCode, String msg) {
                    if(listener!=null){
                        // The rewarded loader's own code and message are replaced by a fixed code
                        // 1 "failed" event.
                        listener.onEvent(errorEvent(1, "failed"),null);
                    }
                }
            });
            // The two false flags are passed as-is to the rewarded context; their effect is
            // decided there.
            rewardedContext.loadRewardDetail(status,placement,false,false);
        }
    }

    /**
     * Requests native ads for several placements; an empty list is rejected and, unlike
     * loadNativeAdsWithFlag, a single unknown placement rejects the whole request.
     */
    public void loadNativeAds(StatusEntity status, List<String> placements, final NativeListEventListener listener){
        if(placements.size()==0){
            if(listener!=null){
                listener.onEvent(errorEvent(-1,"no placement"),null);
            }
            return;
        }

        // Only counts unknown placements; ad type is not checked on this path.
        int placementsInvalidCount=0;
        for(String placement:placements) {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placement);
            if(placementEntity==null){
                placementsInvalidCount++;
            }
        }

        Logger.logError("NoxmobiAdFetcher","invalid----"+placementsInvalidCount+"----placements:"+placements);
        // Example: with placements [a, b] and only a configured, the count is 1 and the request
        // fails with -1.
        if(placementsInvalidCount>0){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "placement not available"),null);
            }
            return;
        }

        // If no native manager is registered, the caller gets code 1 "failed" rather than a -1
        // validation error.
        NativeAdManager nativeAdManager= (NativeAdManager) ContextRegistry.getContext("aiad_native_context");
        if(nativeAdManager==null){
            if(listener!=null){
                listener.onEvent(errorEvent(1, "failed"),null);
            }
            return;
        }
        // On success the internal NativeAd list is converted to AiadNative; on failure the
        // manager's event is dropped and a generic code 1 event is sent.
        nativeAdManager.requestNativeAds(status, placements, new NativeLoadListener() {
            @Override
            public void onNativeAdLoadSuccess(List<NativeAd> nativeAdList) {
                if(listener!=null){
                    listener.onEvent(successEvent(),toAiadNatives(nativeAdList));
                }
            }

            @Override
            public void onNativeAdLoadFailed(NoxEvent errorEvent) {
                if(listener!=null){
                    listener.onEvent(errorEvent(1, "failed"),null);
                }
            }
        });
    }

    /**
     * Loads a template video after checking only that the placement exists; the ad type is not
     * checked here.
     */
    public void loadTemplateVideo(StatusEntity status, String placementId, final VideoEventListener listener){
        if(TextUtils.isEmpty(placementId)){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "no placement"),null);
            }
            return;
        }
        PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placementId);
        if(placementEntity==null){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "placement not available"),null);
            }
            return;
        }
        // Success converts the VideoAd; failure passes the loader's own code and message through
        // unchanged.
        MainContext mainContext= (MainContext) ContextRegistry.getMainContext();
        mainContext.loadTemplateAd(status, placementEntity, new com.talvirio.sdk.ads.listener.VideoListener() {
            @Override
            public void onVideoLoaded(VideoAd ad) {
                Logger.logError("AdFetcherDispatcher","fetchTemplateVideo---success:::"+ad);
                if(listener!=null){
                    listener.onEvent(successEvent(),toAiadVideo(ad));
                }
            }

            @Override
            public void onVideoFailed(int errorCode, String errorMessage) {
                if(listener!=null){
                    listener.onEvent(errorEvent(errorCode,errorMessage),null);
                }
            }
        });
    }

    /**
     * Native load that tolerates partly bad input: unknown placements and wrong ad types are
     * logged, and the request fails only when every placement is unknown or every one lacks ad
     * units.
     */
    public void loadNativeAdsWithFlag(int adMobNumber,StatusEntity status, List<String> placements, final NativeListEventListener listener, boolean async){
        if(placements.size()==0){
            if(listener!=null){
                listener.onEvent(errorEvent(-1,"no placement"),null);
            }
            return;
        }

        // Only missing placements count as invalid; a placement with the wrong ad type (not 2) is
        // logged but still passed on to the loader.
        int placementsInvalidCount=0;
        for(String placement:placements) {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().findPlacement(placement);
            if(placementEntity==null){
                placementsInvalidCount++;
                ErrorLogger.logException("The placement \""+placement+"\" not available,can't find current config!");
            }
            if(placementEntity!=null && placementEntity.getAdType().intValue()!=2){
                ErrorLogger.logException("The placement \""+placement+"\" not available,ad type is wrong,check your placement id!");
            }
        }

        // Example: three placements with two unknown gives 2 ≠ 3, so loading goes ahead with the
        // full list.
        if(placementsInvalidCount==placements.size()){
            if(listener!=null){
                listener.onEvent(errorEvent(-1,"all placements not available"),null);
            }
            return;
        }

        // Second filter: placements whose adapter config lists no ad units; the request stops only
        // if that holds for all of them.
        int countPlacementsWithoutNetwork = countPlacementsWithoutNetwork(placements);
        if(countPlacementsWithoutNetwork == placements.size()) {	    	//没有一个支持的网络广告，直接回调失败
            if(listener != null) {
                listener.onEvent(errorEvent(-1, "all placements have not support NetWork"),null);
            }
            return;
        }

        MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
        Logger.logError("AdFetcherDispatcher","nativePlacements size:"+placements.size());
        // Error events from the main context are forwarded; otherwise the caller receives a
        // success event, and results may be null.
        mainContext.loadNativeAds(status, placements, adMobNumber,new NativeListEventListener() {
            @Override
            public void onEvent(NoxEvent event, List<AiadNative> results) {
                Logger.logError("AdFetcherDispatcher","onRequestFinish===response length:===results size:::"+(results==null?null:results.size()));
                if(listener!=null){
                    listener.onEvent(event!=null && event.getCode()!=0 ? event : successEvent(),results);
                }
            }
        },async);
    }

    /**
     * 计算所有广位配置不支持的网络广告数量
     *
     * @param placements
     * @return
     */
    private int countPlacementsWithoutNetwork(List<String> placements)
    {
        int count = 0;
        for(String placement : placements)
        {
            // A null or empty ad-unit list both count as having no network, and each such
            // placement is logged.
            List<AdUnitEntity> adUnitEntities = AdapterManager.getInstance().getAdUnits(placement);
            if(adUnitEntities == null || adUnitEntities.size() == 0)
            {
                count++;
                ErrorLogger.logException("The placement \""+placement+"\" has not support NetWork");
            }
        }
        return count;
    }

    /**
     * Loads an interstitial for a placement of ad type 5; validation errors come back as
     * onError(-1, …) and loader errors pass through with their own code.
     */
    public void loadInterstitial(String placement, final InterstitialListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);

        Logger.logError("NoxmobiAdFetcherDispatcher","invalid----"+placementEntity+"----placement:"+placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onError(-1, "placement not available");
            }
            return;
        }else if(placementEntity.getAdType().intValue()!=5){
            if(listener!=null){
                listener.onError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
        // On success the listener gets an AiadInterstitial built by toAiadInterstitial.
        mainContext.loadInterstitialAd(placementEntity, new InterstitialLoadListener() {
            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                Logger.logError("AdFetcherDispatcher","onInterstitialLoadSuccess");
                if(listener!=null){
                    listener.onLoad(toAiadInterstitial(interstitialAd));
                }
            }

            @Override
            public void onInterstitialLoadFailed(int code, String message) {
                Logger.logError("AdFetcherDispatcher","onInterstitialLoadFailed code:"+code+"---message:"+message);
                if(listener!=null){
                    listener.onError(code, message);
                }
            }
        });
    }

    /**
     * Loads a video for a placement of ad type 1 through MainContext.loadVideoAd, with the same
     * validation and error forwarding as loadInterstitial.
     */
    public void loadVideo(String placement, final VideoListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);

        Logger.logError("NoxmobiAdFetcher","invalid----"+placementEntity+"----placement:"+placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onError(-1, "placement not available");
            }
            return;
        }else if(placementEntity.getAdType().intValue()!=1){
            if(listener!=null){
                listener.onError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }
        MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
        mainContext.loadVideoAd(placementEntity, new VideoLoadListener() {
            @Override
            public void onLoadSuccess(VideoAd videoAd) {
                if(listener!=null){
                    listener.onLoad(toAiadVideo(videoAd));
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                if(listener!=null){
                    listener.onError(code,msg);
                }
            }
        });
    }

    /**
     * Like loadVideo but needs ad type 3 and goes through MainContext.preloadVideoAd; results are
     * converted the same way.
     */
    public void loadVideoAlt(String placement, final VideoListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onError(-1, "no placement");
            }
            return;
        }

        PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);

        Logger.logError("NoxmobiAdFetcher","invalid----"+placementEntity+"----placement:"+placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onError(-1, "placement not available");
            }
            return;
        }else if(placementEntity.getAdType().intValue()!=3){
            if(listener!=null){
                listener.onError(-1, "ad type is wrong,check your placement id!");
            }
            return;
        }

        MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
        mainContext.preloadVideoAd(placementEntity, new VideoLoadListener() {
            @Override
            public void onLoadSuccess(VideoAd videoAd) {
                if(listener!=null){
                    listener.onLoad(toAiadVideo(videoAd));
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                if(listener!=null){
                    listener.onError(code,msg);
                }
            }
        });
    }

    /**
     * Loads one native ad for a placement of ad type 2; after validation the MainContext reports
     * straight to the caller's listener, with no conversion here.
     */
    public void loadSingleNativeAd(int adMobNumber,StatusEntity status, String placement,final NativeEventListener listener){
        if(TextUtils.isEmpty(placement)){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "no placement"),null);
            }
            return;
        }

        PlacementEntity placementEntity= AdPlacementManager.getInstance().findPlacement(placement);

        Logger.logError("AdFetcherDispatcher","invalid----"+placementEntity+"----placement:"+placement);
        if(placementEntity==null){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "placement not available"),null);
            }
            return;
        }else if(placementEntity.getAdType().intValue()!=2){
            if(listener!=null){
                listener.onEvent(errorEvent(-1, "ad type is wrong,check your placement id!"),null);
            }
            return;
        }

        MainContext mainContext=(MainContext)ContextRegistry.getMainContext();
        // The leading false and adMobNumber are passed as-is to loadTemplateNative.
        mainContext.loadTemplateNative(false,status, placementEntity, adMobNumber, listener);
    }

    /**
     * Converts an internal VideoAd to the exported type; null gives null, and a missing entity
     * yields an AiadVideo with only the placement id set.
     */
    private AiadVideo toAiadVideo(VideoAd videoAd){
        if(videoAd==null){
            return null;
        }
        // Title, icon size and link come from the entity's game name, game icon dimensions and
        // click-through fields.
        VideoAdEntity videoAdEntity=videoAd.getEntity();
        AiadVideo aiadVideo=new AiadVideo();
        aiadVideo.setPlacementId(videoAd.getPlacementId());
        if(videoAdEntity!=null){
            aiadVideo.setTitle(videoAdEntity.getGameName());
            aiadVideo.setIconImg(videoAdEntity.getIconImg());
            aiadVideo.setIconWidth(videoAdEntity.getGameIconWidth());
            aiadVideo.setIconHeight(videoAdEntity.getGameIconHeight());
            aiadVideo.setLinkUrl(videoAdEntity.getClickThrough());
            aiadVideo.setVideoUrl(videoAdEntity.getVideoSrc());
            aiadVideo.setVideoTime(videoAdEntity.getVideoTime());
            aiadVideo.setVideoWidth(videoAdEntity.getVideoWidth());
            aiadVideo.setVideoHeight(videoAdEntity.getVideoHeight());
        }
        return aiadVideo;
    }
    /**
     * Converts internal native ads to exported ones; a null list gives null, while an empty list
     * gives an empty list.
     */
    private List<AiadNative> toAiadNatives(List<NativeAd> nativeAdList){
        if(nativeAdList==null){
            return null;
        }

        List<AiadNative> nativeList=new ArrayList<>();

        // Null entries are skipped, so the result can be shorter than the input.
        for(NativeAd ad:nativeAdList){
            if(ad==null){
                continue;
            }

            AiadNative aiadNative=new AiadNative();
            aiadNative.setPlacementId(ad.getPlacementId());
            aiadNative.setTitle(ad.getTitle());
            aiadNative.setAdId(ad.getAdId());
            // Only the first image URL is kept; with no images the image URL is left unset.
            if(ad.getImageUrls()!=null && !ad.getImageUrls().isEmpty()){
                aiadNative.setImageUrl(ad.getImageUrls().get(0));
            }
            aiadNative.setIconUrl(ad.getIconUrl());
            aiadNative.setDesc(ad.getDesc());
            // An empty or null rating becomes 0f; otherwise the string is parsed, e.g. "4.5" gives
            // 4.5f.
            float rating=TextUtils.isEmpty(ad.getRating())?0f:Float.valueOf(ad.getRating());
            aiadNative.setRating(rating);
            aiadNative.setLinkUrl(ad.getLinkUrl());

            nativeList.add(aiadNative);
        }
        return nativeList;
    }

    private AiadInterstitial toAiadInterstitial(InterstitialAd interstitialAd){
        AiadInterstitial aiadInterstitial=new AiadInterstitial();
        return aiadInterstitial;
    }

    /**
     * Code 0 marks success; no message is set.
     */
    private NoxEvent successEvent(){
        NoxEvent event=new NoxEvent();
        event.setCode(0);
        return event;
    }

    /**
     * Builds a failure event; this class uses -1 for input and config checks and 1 for generic
     * load failures.
     */
    private NoxEvent errorEvent(int code,String message){
        NoxEvent event=new NoxEvent();
        event.setCode(code);
        event.setMessage(message);
        return event;
    }
}
