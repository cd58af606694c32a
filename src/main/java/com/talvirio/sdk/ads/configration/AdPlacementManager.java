/*
 * Holds process-wide, in-memory state for ad placements: placement lists from a saved
 * configuration, loaded ad objects per ad network, banner views, retry and banner-refresh timers,
 * and frequency-capping counters kept in preferences. saveConfiguration stores a configuration's
 * placements under a key, then sorts the placement whose id equals that key into one of five type
 * lists. findPlacement, getAdType, the capping helpers and the refresh interval all read back
 * through that same key map. Each loaded ad is put into a cache map under a generated id, and a
 * load-current call copies that cache entry into a parallel current map, which the ready and
 * showed checks read. Capping needs applyCappingConfig to run before isCappingAllowed and
 * recordCappingImpression, since both read the preference values it writes.
 */
package com.talvirio.sdk.ads.configration;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talvirio.sdk.NativeCachePool;
import com.talvirio.sdk.NoxmobiAdFetcherAgent;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.log.HashUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.common.log.TimeUtils;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;
import com.talvirio.sdk.utils.PreferenceUtils;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most maps are plain HashMaps. Only some puts and load-current calls are wrapped in the
 * per-network lock objects, and the get and remove methods read and write the maps without any
 * lock.
 */
public class AdPlacementManager {

    private static final String TAG = "AdPlacementManager";
    /**
     * Placement lists keyed by the key passed to saveConfiguration. findPlacement looks up this
     * map with a placement id, so a placement is found only when its list was saved under that
     * same id.
     */
    private Map<String, List<PlacementEntity>> placementsByKey;
    /**
     * Wall-clock milliseconds at which each key's configuration was last saved; isConfigExpired
     * reads it.
     */
    private Map<String, Long> loadTimes;

    /**
     * Filled by separatePlacements: ad type 3 goes to typeThreePlacements, 2 to typeTwo, 4 to
     * typeFour, 1 to typeOne and 5 to typeFive. The add methods skip an entry already present,
     * using List.contains and so PlacementEntity.equals.
     */
    private List<PlacementEntity> typeThreePlacements;
    private List<PlacementEntity> typeTwoPlacements;
    private List<PlacementEntity> typeFourPlacements;
    private List<PlacementEntity> typeOnePlacements;
    private List<PlacementEntity> typeFivePlacements;
    private List<PlacementEntity> pendingPlacements;

    /**
     * Video ads keyed by whatever id the put call receives. The secondary map is separate, so one
     * id can hold a different ad in each map.
     */
    private Map<String, VideoAd> secondaryVideoAds;
    private Map<String, VideoAd> videoAds;
    private Map<String, InterstitialAd> interstitialAds;

    /**
     * Loaded ads keyed by a generated ad id. The AdMob, Facebook and MoPub maps share that id with
     * the NativeAd wrapper stored in nativeAds for the same load.
     */
    private Map<String, NativeAd> nativeAds;
    private Map<String, UnifiedNativeAd> unifiedNativeAds;
    private Map<String, com.facebook.ads.NativeAd> facebookNativeAds;
    private Map<String, NativeBannerAd> facebookBannerAds;
    private Map<String, com.mopub.nativeads.NativeAd> mopubNativeAds;

    /**
     * Entries copied from the cache maps above by the load-current methods, under the same ad id.
     * The getCurrent methods and the showed-state methods read these maps.
     */
    private Map<String, NativeAd> currentNativeAds;
    private Map<String, UnifiedNativeAd> currentUnifiedNativeAds;
    private Map<String, com.facebook.ads.NativeAd> currentFacebookNativeAds;
    private Map<String, NativeBannerAd> currentFacebookBannerAds;
    private Map<String, com.mopub.nativeads.NativeAd> currentMopubNativeAds;

    /**
     * One lock per network map. Each lock covers only the put and load-current calls for its own
     * map.
     */
    private final Object nativeLock = new Object();
    private final Object unifiedLock = new Object();
    private final Object facebookNativeLock = new Object();
    private final Object facebookBannerLock = new Object();
    private final Object mopubLock = new Object();

    /**
     * Banner wrappers keyed by the id given to putBannerAd. This map is separate from bannerAds,
     * which is keyed by generated ad ids.
     */
    private Map<String, BannerAd> banners;
    private final Object bannerLock = new Object();
    private final Object adMobViewLock = new Object();
    private final Object facebookViewLock = new Object();
    private final Object mopubViewLock = new Object();

    /**
     * Shared instance created lazily by getInstance. The field is public and the constructor is
     * public, so other code can replace it or build separate instances with their own state.
     */
    public static AdPlacementManager adPlacementManager = null;

    /**
     * Stays null until the first scheduleAdRetry call creates it. Handler() binds to the looper of
     * the thread that makes that first call.
     */
    private Handler retryHandler;
    /**
     * Keeps the most recently scheduled retry runnable per placement, which is what cancelAdRetry
     * removes.
     */
    private Map<String, Runnable> retryRunnables;

    /**
     * One Handler and one pending refresh runnable per banner placement. Both entries are created
     * in startBannerRefresh and dropped together in stopBannerRefresh.
     */
    private Map<String, Handler> refreshHandlers;
    private Map<String, Runnable> refreshRunnables;
    /**
     * Listener per placement that the banner-refresh runnable asks to load the next banner.
     */
    private Map<String, NoxmobiAdFetcherAgent> bannerListeners;

    /**
     * Network banner views keyed by the same generated ad id as their BannerAd wrapper in
     * bannerAds.
     */
    private Map<String, AdView> adMobBannerViews;
    private Map<String, com.facebook.ads.AdView> facebookBannerViews;

    /**
     * bannerAds is the cache keyed by generated ad id; currentBannerAds receives copies from
     * loadCurrentBannerAd.
     */
    private Map<String, BannerAd> bannerAds;
    private Map<String, BannerAd> currentBannerAds;

    private Map<String, MoPubView> mopubBannerViews;

    /**
     * Creates the instance on the first call and returns that same object on later calls, as long
     * as nothing reassigns the public field. The check and the assignment run without
     * synchronization.
     */
    public static AdPlacementManager getInstance() {
        if (adPlacementManager == null) {
            adPlacementManager = new AdPlacementManager();
        }
        return adPlacementManager;
    }

    /**
     * Starts every collection empty. retryHandler stays null, and refresh handlers are created per
     * placement only when startBannerRefresh runs.
     */
    public AdPlacementManager() {
        this.placementsByKey = new HashMap<>();
        this.loadTimes = new HashMap<>();
        this.typeThreePlacements = new ArrayList<PlacementEntity>();
        this.typeTwoPlacements = new ArrayList<>();
        this.typeFourPlacements = new ArrayList<>();
        this.typeOnePlacements = new ArrayList<>();
        this.typeFivePlacements = new ArrayList<>();
        this.pendingPlacements = new ArrayList<>();
        this.secondaryVideoAds = new HashMap<>();
        this.videoAds = new HashMap<>();
        this.interstitialAds = new HashMap<>();

        this.nativeAds = new HashMap<>();
        this.unifiedNativeAds = new HashMap<>();
        this.facebookNativeAds = new HashMap<>();
        this.facebookBannerAds = new HashMap<>();
        this.mopubNativeAds = new HashMap<>();

        this.currentNativeAds = new HashMap<>();
        this.currentUnifiedNativeAds = new HashMap<>();
        this.currentFacebookNativeAds = new HashMap<>();
        this.currentFacebookBannerAds = new HashMap<>();
        this.currentMopubNativeAds = new HashMap<>();

        this.banners = new HashMap<>();

        this.retryRunnables = new HashMap<>();

        this.refreshHandlers = new HashMap<>();
        this.refreshRunnables = new HashMap<>();
        this.bannerListeners = new HashMap<>();

        this.adMobBannerViews = new HashMap<>();
        this.facebookBannerViews = new HashMap<>();
        this.bannerAds = new HashMap<>();
        this.currentBannerAds = new HashMap<>();
        this.mopubBannerViews = new HashMap<>();
    }

    /**
     * The order of steps is needed: placementsByKey must already hold the new list when
     * separatePlacements runs, because that method finds the placement through it. A null
     * configuration stores a null list, and then nothing is sorted. Saving again under a key
     * replaces the list and the load time, but entries already in the type lists stay there.
     */
    public void saveConfiguration(String key, SSPConfigurationEntity configurationEntity) {
        List<PlacementEntity> placementEntities = this.extractPlacements(configurationEntity);
        long currenttime = System.currentTimeMillis();
        loadTimes.put(key, currenttime);
        this.placementsByKey.put(key, placementEntities);
        this.separatePlacements(key);
    }

    /**
     * A key that was never saved counts as not expired. Example: saved at 1,000,000 ms and checked
     * at 2,800,001 ms gives a difference of 1,800,001, which is above 1,800,000, so the
     * configuration is expired. A check at exactly 30 minutes still counts as fresh.
     */
    public boolean isConfigExpired(String key) {
        if (loadTimes.containsKey(key)) {
            long loadTime = loadTimes.get(key);
            long currentTime = System.currentTimeMillis();
            // Configuration expires after 30 minutes
            if((currentTime - loadTime) > 1800000L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null entity; otherwise it returns whatever list the entity holds, which
     * may itself be null.
     */
    public List<PlacementEntity> extractPlacements(SSPConfigurationEntity entity) {
        List<PlacementEntity> placementEntities;
        if (null == entity) {
            placementEntities = null;
        } else {
            placementEntities = entity.getPlacements();
        }
        return placementEntities;
    }

    public List<PlacementEntity> getPlacementsByKey(String key) {
        return placementsByKey.get(key);
    }

    /**
     * Uses the placement id both as the map key and as the value to match. It scans the list saved
     * under that id and returns the first entry whose own id equals it. An empty id, a missing
     * key, an empty list or no match all give null.
     */
    public PlacementEntity findPlacement(String placementId) {
        PlacementEntity placementResult = null;
        if (!TextUtils.isEmpty(placementId)) {
            List<PlacementEntity> placements = placementsByKey.get(placementId);
            if (null != placements && placements.size() != 0) {
                for (PlacementEntity placement : placements) {
                    if (!TextUtils.isEmpty(placement.getPlacementId()) && (placement.getPlacementId()).equals(placementId)) {
                        placementResult = placement;
                        break;
                    }
                }
            }
        }
        return placementResult;
    }

    /**
     * Returns -1 when no placement is found, so callers can tell that case apart from the real
     * types 1 to 5.
     */
    public int getAdType(String placementId) {
        PlacementEntity placementEntity = findPlacement(placementId);
        return null == placementEntity ? -1 : placementEntity.getAdType();
    }

    /**
     * Sorts only the one placement whose id equals the key. Any other placements in the same list
     * go into no type list. Types outside 1 to 5 are ignored, and the add methods for types 1, 3
     * and 5 reset that placement's state to 0.
     */
    private void separatePlacements(String key) {
        PlacementEntity entity = findPlacement(key);
        if (null != entity) {
            switch (entity.getAdType()) {
                case 1:
                    Logger.logError(TAG, "separatePlacements---type:" + entity.getAdType() + "---placementId:" + entity.getPlacementId());
                    this.addTypeOnePlacement(entity);
                    break;
                case 2:
                    Logger.logError(TAG, "separatePlacements---type:" + entity.getAdType() + "---placementId:" + entity.getPlacementId());
                    this.addTypeTwoPlacement(entity);
                    break;
                case 3:
                    Logger.logError(TAG, "separatePlacements---type:" + entity.getAdType() + "---placementId:" + entity.getPlacementId());
                    this.addTypeThreePlacement(entity);
                    break;
                case 4:
                    Logger.logError(TAG, "separatePlacements---type:" + entity.getAdType() + "---placementId:" + entity.getPlacementId());
                    this.addTypeFourPlacement(entity);
                    break;
                case 5:
                    this.addTypeFivePlacement(entity);
                    break;
            }
        }
    }

    /**
     * Returns null when the type-one list is empty. Otherwise it returns a list, possibly empty,
     * of placements whose ad units from AdapterManager include one with the given source and a
     * non-empty source id. A placement is added once per matching unit, so a placement with two
     * matching units appears twice.
     */
    public List<PlacementEntity> getTypeOnePlacementsForSource(String currentAdSource) {
        List<PlacementEntity> placementEntities = new ArrayList<>();
        if (null != typeOnePlacements && typeOnePlacements.size() == 0) {
            placementEntities = null;
        } else {

            for (PlacementEntity placementEntity : typeOnePlacements) {
                List<AdUnitEntity> adMobAdUnits = AdapterManager.getInstance().getAdUnits(placementEntity.getPlacementId());
                if (null != adMobAdUnits) {
                    //This placement has one or more ad units
                    for (AdUnitEntity adunit : adMobAdUnits) {
                        if (null != adunit && !TextUtils.isEmpty(adunit.getAdSource()) && !TextUtils.isEmpty(adunit.getSourceId()) && !TextUtils.isEmpty(currentAdSource) && adunit.getAdSource().equals(currentAdSource)) {
                            //There is a same ad source
                            placementEntities.add(placementEntity);
                        }
                    }
                }
            }
        }
        return placementEntities;
    }

    /**
     * Applies the same source filter as getTypeOnePlacementsForSource, but over the type-three
     * list: null when that list is empty, and one entry per matching ad unit.
     */
    public List<PlacementEntity> getTypeThreePlacementsForSource(String currentAdSource) {
        List<PlacementEntity> placementEntities = new ArrayList<>();
        if (null != typeThreePlacements && typeThreePlacements.size() == 0) {
            placementEntities = null;
        } else {
            for (PlacementEntity placementEntity : typeThreePlacements) {
                List<AdUnitEntity> adMobAdUnits = AdapterManager.getInstance().getAdUnits(placementEntity.getPlacementId());
                if (null != adMobAdUnits) {
                    //This placement has one or more ad units
                    for (AdUnitEntity adunit : adMobAdUnits) {
                        if (null != adunit && !TextUtils.isEmpty(adunit.getAdSource()) && !TextUtils.isEmpty(adunit.getSourceId()) && !TextUtils.isEmpty(currentAdSource) && adunit.getAdSource().equals(currentAdSource)) {
                            //There is a same ad source
                            placementEntities.add(placementEntity);
                        }
                    }
                }
            }
        }
        return placementEntities;
    }

    /**
     * A new type-one placement starts at state 0. updateAdSourceState later sets it to 1, which
     * hasTypeOneReadyPlacement treats as ready.
     */
    public void addTypeOnePlacement(PlacementEntity placementEntity) {
        if (null != placementEntity && !typeOnePlacements.contains(placementEntity)) {
            placementEntity.setState(0);
            typeOnePlacements.add(placementEntity);
        }
    }

    /**
     * Like the type-one and type-three adds, a new entry has its state reset to 0 before it is
     * listed.
     */
    public void addTypeFivePlacement(PlacementEntity placementEntity) {
        if (null != placementEntity && !typeFivePlacements.contains(placementEntity)) {
            placementEntity.setState(0);
            typeFivePlacements.add(placementEntity);
        }
    }

    public void addTypeThreePlacement(PlacementEntity placementEntity) {
        if (null != placementEntity && !typeThreePlacements.contains(placementEntity)) {
            placementEntity.setState(0);
            typeThreePlacements.add(placementEntity);
        }
    }

    /**
     * Unlike types 1, 3 and 5, type-two and type-four placements keep whatever state they already
     * had.
     */
    public void addTypeTwoPlacement(PlacementEntity placementEntity) {
        if (null != placementEntity && !typeTwoPlacements.contains(placementEntity)) {
            this.typeTwoPlacements.add(placementEntity);
        }
    }

    public void addTypeFourPlacement(PlacementEntity placementEntity) {
        if (null != placementEntity && !typeFourPlacements.contains(placementEntity)) {
            this.typeFourPlacements.add(placementEntity);
        }
    }

    /**
     * The map key is exactly the id passed in, so getInterstitialAd finds the ad only when it is
     * given that same id.
     */
    public void putInterstitialAd(String adUnitId, InterstitialAd ad) {
        this.interstitialAds.put(adUnitId, ad);
    }

    public InterstitialAd getInterstitialAd(String placementId) {
        return !this.interstitialAds.containsKey(placementId) ? null : this.interstitialAds.get(placementId);
    }

    public void putVideoAd(String adUnitId, VideoAd ad) {
        this.videoAds.put(adUnitId, ad);
    }

    public VideoAd getVideoAd(String placementId) {
        return !this.videoAds.containsKey(placementId) ? null : this.videoAds.get(placementId);
    }

    /**
     * Kept separate from videoAds, so the same id can map to a primary and a secondary video ad at
     * the same time.
     */
    public void putSecondaryVideoAd(String adUnitId, VideoAd ad) {
        this.secondaryVideoAds.put(adUnitId, ad);
    }

    public VideoAd getSecondaryVideoAd(String placementId) {
        return !this.secondaryVideoAds.containsKey(placementId) ? null : this.secondaryVideoAds.get(placementId);
    }

    /**
     * NativeAD Manager from here
     */
    public void putNativeAd(String adUnitId, NativeAd ad) {

        // Builds the ad id by hashing the unit id joined with the current time in milliseconds,
        // writes that id onto the ad and keys the cache by it. Callers must read ad.getAdId()
        // afterwards to find the entry. Two calls with the same unit id in the same millisecond
        // hash the same string. A null ad fails at setAdId.
        synchronized (nativeLock) {
            Logger.logError(TAG, "add Native source ");
            String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
            ad.setAdId(adId);
            nativeAds.put(adId, ad);
        }
    }

    /**
     * A null or empty id is ignored without any error. Otherwise the id is written onto the ad, so
     * the ad carries the same key that the map uses.
     */
    public void putNativeAdWithId(String adId, NativeAd ad) {

        synchronized (nativeLock) {
            if (!TextUtils.isEmpty(adId)) {
                Logger.logError(TAG, "add Native source ");
                ad.setAdId(adId);
                nativeAds.put(adId, ad);
            }
        }
    }

    /**
     * Both maps are keyed by the generated ad id. If no current entry exists but a cached one
     * does, the cached ad is copied into currentNativeAds and returned; with neither, the result
     * is null. This method takes no lock.
     */
    public NativeAd getCurrentNativeAd(String placementId) {
        NativeAd result = null;
        if (TextUtils.isEmpty(placementId)) {
            result = null;
        } else {
            if (!this.currentNativeAds.containsKey(placementId)) {
                Logger.logError(TAG, "getCurrentNative impression sources null");
                if (!nativeAds.containsKey(placementId)) {
                    Logger.logError(TAG, "getCurrentNative cached sources null");
                    return result;
                } else {
                    NativeAd nativeAd = nativeAds.get(placementId);
                    this.currentNativeAds.put(placementId, nativeAd);
                }
            }
            result = this.currentNativeAds.get(placementId);
        }
        return result;
    }

    /**
     * Reads only the cache map and never touches currentNativeAds.
     */
    public NativeAd getNativeAd(String placementId) {
        return (TextUtils.isEmpty(placementId) || !nativeAds.containsKey(placementId)) ? null : nativeAds.get(placementId);
    }


    /**
     * Unlike getCurrentNativeAd, this always overwrites the current entry with the cached one. An
     * id that is not cached stores null, which clears any earlier current entry. The final read
     * happens after the lock is released.
     */
    public NativeAd loadCurrentNativeAd(String placementId) {
        synchronized (nativeLock) {
            Logger.logError(TAG, "getCurrentImpressionNativePlacementSource 1111 ");
            if (TextUtils.isEmpty(placementId)) {
                return null;
            } else {
                NativeAd nativeAd = nativeAds.get(placementId);
                this.currentNativeAds.put(placementId, nativeAd);
            }
        }
        Logger.logError(TAG, "getCurrentImpressionNativePlacementSource 222");
        return this.currentNativeAds.get(placementId);
    }


    /**
     * Goes through getCurrentNativeAd, so an ad that is only in the cache is copied into the
     * current map first. The put then stores the same object again after its flag changes.
     */
    public void setNativeAdShowed(String placementId, boolean isShowed) {
        if (!TextUtils.isEmpty(placementId)) {
            NativeAd nativeAd = getCurrentNativeAd(placementId);
            Logger.logError(TAG, "changeNativeSourceShowedState  nativeAd:" + nativeAd);
            if (null != nativeAd) {
                nativeAd.setShowed(isShowed);
                this.currentNativeAds.put(placementId, nativeAd);
            }
        }
    }

    /**
     * Returns false for an empty id or an unknown ad. Like setNativeAdShowed, it can copy a cached
     * ad into the current map as a side effect.
     */
    public boolean isNativeAdShowed(String placementId) {
        boolean isShowed = false;
        if (!TextUtils.isEmpty(placementId)) {
            NativeAd nativeAd = getCurrentNativeAd(placementId);
            Logger.logError(TAG, "getNativeShowedState----nativead:" + nativeAd + "---nativeAdssss" + (null != nativeAd && nativeAd.isShowed()));
            if (null != nativeAd) {
                isShowed = nativeAd.isShowed();
            }
        }
        return isShowed;
    }

    /**
     * Clears both the cache entry and the current entry for an id. The network-specific remove
     * methods call it last, so the NativeAd wrapper goes away together with the network object.
     */
    private void removeNativeAd(String adId) {
        if (nativeAds.containsKey(adId)) {
            nativeAds.remove(adId);
        }

        if (currentNativeAds.containsKey(adId)) {
            currentNativeAds.remove(adId);
        }
    }

    /**
     * Native Ad (Including Diff Video/Native AD ) Manager Start From Here
     */
    public void putUnifiedNativeAd(String adUnitId, NativeAd nativeAd, UnifiedNativeAd unifiedNativeAd) {
        // The wrapper and the AdMob object share one generated id. The wrapper is stored under
        // nativeLock inside putNativeAdWithId, then the AdMob object under unifiedLock. The two
        // locks are taken one after the other, never both at once.
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putNativeAdWithId(adId, nativeAd);
        synchronized (unifiedLock) {
            this.unifiedNativeAds.put(adId, unifiedNativeAd);
        }
    }

    public void putVideoUnifiedAd(String adUnitId, VideoAd videoAd, UnifiedNativeAd unifiedNativeAdExtra){

    }

    public UnifiedNativeAd getCurrentUnifiedNativeAd(String placementId) {
        return !this.currentUnifiedNativeAds.containsKey(placementId) ? null : this.currentUnifiedNativeAds.get(placementId);
    }

    public UnifiedNativeAd getUnifiedNativeAd(String placementId) {
        return (TextUtils.isEmpty(placementId) || !unifiedNativeAds.containsKey(placementId)) ? null : unifiedNativeAds.get(placementId);
    }

    /**
     * Always copies the cache entry into the current map, storing null for an unknown id.
     * isNativeAdReady calls it for AdMob ads.
     */
    public UnifiedNativeAd loadCurrentUnifiedNativeAd(String placementId) {
        synchronized (unifiedLock){
            if(TextUtils.isEmpty(placementId)) {
                return null;
            }else{
                UnifiedNativeAd unifiedNativeAd = unifiedNativeAds.get(placementId);
                this.currentUnifiedNativeAds.put(placementId, unifiedNativeAd);
            }
        }
        return this.currentUnifiedNativeAds.get(placementId);
    }

    /**
     * Expects the generated ad id, because every map involved is keyed by it. It removes the AdMob
     * object from both maps and then the NativeAd wrapper through removeNativeAd.
     */
    public void removeUnifiedNativeAd(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            if (this.currentUnifiedNativeAds.containsKey(placementId)) {
                this.currentUnifiedNativeAds.remove(placementId);
            }

            if (unifiedNativeAds.containsKey(placementId)) {
                unifiedNativeAds.remove(placementId);
            }
            removeNativeAd(placementId);
        }
    }

    /**
     * Uses the same pattern as putUnifiedNativeAd: one generated id for the wrapper in nativeAds
     * and for the Facebook object, each map stored under its own lock.
     */
    public void putFacebookNativeAd(String adUnitId, NativeAd nativeAd, com.facebook.ads.NativeAd facebookAd) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putNativeAdWithId(adId, nativeAd);
        synchronized (facebookNativeLock) {
            this.facebookNativeAds.put(adId, facebookAd);
        }
    }

    /**
     * The VideoAd goes into videoAds rather than the native wrapper map, under the same generated
     * id as the Facebook object in facebookNativeAds.
     */
    public void putVideoFacebookNativeAd(String adUnitId, VideoAd videoAd, com.facebook.ads.NativeAd facebookAd) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putVideoAd(adId, videoAd);
        synchronized (facebookNativeLock) {
            this.facebookNativeAds.put(adId, facebookAd);
        }
    }

    public com.facebook.ads.NativeAd getCurrentFacebookNativeAd(String placementId) {
        return !currentFacebookNativeAds.containsKey(placementId) ? null : currentFacebookNativeAds.get(placementId);
    }

    public com.facebook.ads.NativeAd getFacebookNativeAd(String placementId) {
        return (TextUtils.isEmpty(placementId) || !facebookNativeAds.containsKey(placementId)) ? null : facebookNativeAds.get(placementId);
    }

    /**
     * Copies the cached Facebook ad into the current map, or null if the id is unknown, then reads
     * the current map outside the lock.
     */
    public com.facebook.ads.NativeAd loadCurrentFacebookNativeAd(String adId) {
        synchronized (facebookNativeLock){
            if (TextUtils.isEmpty(adId)) {
                return null;
            } else {
                com.facebook.ads.NativeAd nativeAd = facebookNativeAds.get(adId);
                this.currentFacebookNativeAds.put(adId, nativeAd);
            }
        }
        return this.currentFacebookNativeAds.get(adId);
    }

    /**
     * Removes the Facebook object from both maps and then the wrapper. A video ad stored with
     * putVideoFacebookNativeAd stays in videoAds.
     */
    public void removeFacebookNativeAd(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            if (this.currentFacebookNativeAds.containsKey(placementId)) {
                this.currentFacebookNativeAds.remove(placementId);
            }

            if (this.facebookNativeAds.containsKey(placementId)) {
                this.facebookNativeAds.remove(placementId);
            }
            removeNativeAd(placementId);
        }
    }

    /**
     * Facebook native banner ads get their own map and lock. Their wrapper still goes into
     * nativeAds, so isNativeAdReady can find it by source type.
     */
    public void putFacebookBannerAd(String adUnitId, NativeAd nativeAd, NativeBannerAd facebookAd) {

        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putNativeAdWithId(adId, nativeAd);
        synchronized (facebookBannerLock) {
            this.facebookBannerAds.put(adId, facebookAd);
        }
    }

    public NativeBannerAd getCurrentFacebookBannerAd(String placementId) {
        return !this.currentFacebookBannerAds.containsKey(placementId) ? null : this.currentFacebookBannerAds.get(placementId);
    }

    /**
     * Copies the cached banner ad into the current map before returning it, storing null when the
     * id is unknown.
     */
    public NativeBannerAd loadCurrentFacebookBannerAd(String adId) {
        synchronized (facebookBannerLock){
            if (TextUtils.isEmpty(adId)) {
                return null;
            } else {
                NativeBannerAd nativeBannerAd = facebookBannerAds.get(adId);
                currentFacebookBannerAds.put(adId, nativeBannerAd);
            }
        }
        return currentFacebookBannerAds.get(adId);
    }

    /**
     * Clears the native banner entries and the shared wrapper for the id.
     */
    public void removeFacebookBannerAd(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            if (currentFacebookBannerAds.containsKey(placementId)) {
                currentFacebookBannerAds.remove(placementId);
            }

            if (facebookBannerAds.containsKey(placementId)) {
                facebookBannerAds.remove(placementId);
            }
            removeNativeAd(placementId);
        }
    }

    /**
     * Uses the same generated-id pattern for MoPub: the wrapper goes to nativeAds, and the MoPub
     * object goes to mopubNativeAds under mopubLock.
     */
    public void putMopubNativeAd(String adUnitId, NativeAd nativeAd, com.mopub.nativeads.NativeAd mopubNativeAd) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putNativeAdWithId(adId, nativeAd);
        synchronized (mopubLock) {
            this.mopubNativeAds.put(adId, mopubNativeAd);
        }
    }

    public com.mopub.nativeads.NativeAd getCurrentMopubNativeAd(String placementId) {
        return !this.currentMopubNativeAds.containsKey(placementId) ? null : this.currentMopubNativeAds.get(placementId);
    }

    public com.mopub.nativeads.NativeAd getMopubNativeAd(String placementId) {
        return (TextUtils.isEmpty(placementId) || !mopubNativeAds.containsKey(placementId)) ? null : mopubNativeAds.get(placementId);
    }

    /**
     * Copies the cached MoPub ad into the current map under mopubLock and returns the current
     * entry.
     */
    public com.mopub.nativeads.NativeAd loadCurrentMopubNativeAd(String adId) {
        synchronized (mopubLock){
            if (TextUtils.isEmpty(adId)) {
                return null;
            } else {
                com.mopub.nativeads.NativeAd mopubNativeAd = mopubNativeAds.get(adId);
                currentMopubNativeAds.put(adId, mopubNativeAd);
            }
        }
        return currentMopubNativeAds.get(adId);
    }

    /**
     * Clears both MoPub maps, then the shared wrapper.
     */
    public void removeMopubNativeAd(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            if (currentMopubNativeAds.containsKey(placementId)) {
                currentMopubNativeAds.remove(placementId);
            }

            if (mopubNativeAds.containsKey(placementId)) {
                mopubNativeAds.remove(placementId);
            }

            removeNativeAd(placementId);
        }
    }

    /**
     * Returns the live internal list, so changes the caller makes show up here.
     */
    public List<PlacementEntity> getTypeFourPlacements() {
        return typeFourPlacements;
    }

    /**
     * Builds a new list on each call, in the order the placements were added.
     */
    public List<String> getTypeFourPlacementIds() {
        List<String> placementIds = new ArrayList<>();
        for (PlacementEntity entity : typeFourPlacements) {
            placementIds.add(entity.getPlacementId());
        }
        return placementIds;
    }

    /**
     * Synchronized on the manager itself rather than on one of the lock objects, while getBannerAd
     * reads without any lock.
     */
    public synchronized void putBannerAd(String adUnitId, BannerAd bannerAd) {
        banners.put(adUnitId, bannerAd);
    }

    public BannerAd getBannerAd(String placementId) {
        return !banners.containsKey(placementId) ? null : banners.get(placementId);
    }

    public boolean isBannerShowed(String placementId) {
        boolean isShowed = false;
        BannerAd bannerAd = getBannerAd(placementId);
        if (null != bannerAd) {
            isShowed = bannerAd.isShowed();
        }
        return isShowed;
    }

    /**
     * Only an existing banner is changed. The put stores the same object again under the same id.
     */
    public void setBannerShowed(String placementId, boolean isShowed) {
        BannerAd bannerAd = getBannerAd(placementId);
        if (null != bannerAd) {
            bannerAd.setShowed(isShowed);
            putBannerAd(placementId, bannerAd);
        }
    }

    /**
     * Scans every unit without stopping, so when several units share the source, the last one's id
     * wins. Example: units (AdMob, a1), (Facebook, f1), (AdMob, a2) with adSource AdMob return a2.
     * With no match the result is null. A unit with a null source, or a null unit list, throws.
     */
    public String getSourceIdForAdSource(String placementId, String adSource) {
        String sourceId = null;
        PlacementEntity placementEntity = findPlacement(placementId);
        if (null != placementEntity) {
            List<AdUnitEntity> sources = placementEntity.getAdNetWorkUnits();
            for (AdUnitEntity unitEntity : sources) {
                sourceId = unitEntity.getAdSource().equals(adSource) ? unitEntity.getSourceId() : sourceId;
            }
        }
        return sourceId;
    }

    /**
     * Sets the state on every matching entry, not only the first. A list entry with a null id
     * throws.
     */
    public void setTypeThreeState(String placementId, Integer state) {
        if (null != typeThreePlacements) {
            for (PlacementEntity placementEntity : typeThreePlacements) {
                if (placementEntity.getPlacementId().equals(placementId)) {
                    placementEntity.setState(state);
                }
            }
        }
    }

    /**
     * Sets the state on every type-one entry whose id matches; an unknown id changes nothing.
     */
    public void setTypeOneState(String placementId, Integer state) {
        if (null != typeOnePlacements) {
            for (PlacementEntity placementEntity : typeOnePlacements) {
                if (placementEntity.getPlacementId().equals(placementId)) {
                    placementEntity.setState(state);
                }
            }
        }
    }

    /**
     * State 1 is the ready value set by updateAdSourceState; 0 is the starting value set by the
     * add methods. The method stops at the first ready match.
     */
    public boolean hasTypeThreeReadyPlacement(String placementId) {
        boolean hasReadyPlacement = false;
        if (null != typeThreePlacements) {
            for (PlacementEntity placementEntity : typeThreePlacements) {
                if (placementEntity.getPlacementId().equals(placementId) && placementEntity.getState() == 1) {
                    hasReadyPlacement = true;
                    break;
                }
            }
        }
        return hasReadyPlacement;
    }

    /**
     * Returns true only if some type-one entry with this id has state 1.
     */
    public boolean hasTypeOneReadyPlacement(String placementId) {
        boolean hasReadyPlacement = false;
        if (null != typeOnePlacements) {
            for (PlacementEntity placementEntity : typeOnePlacements) {
                if (placementEntity.getPlacementId().equals(placementId) && placementEntity.getState() == 1) {
                    hasReadyPlacement = true;
                    break;
                }
            }
        }
        return hasReadyPlacement;
    }

    /**
     * Marks the placement ready when any of its ad units from AdapterManager matches the source
     * and has a non-empty source id. Only types 3 and 1 have a state to set; other types are left
     * alone. Several matching units set the same state several times, with the same result.
     */
    public void updateAdSourceState(String placementId, String adSource) {
        List<AdUnitEntity> adUnitEntities = AdapterManager.getInstance().getAdUnits(placementId);
        if (null != adUnitEntities) {
            for (AdUnitEntity adunit : adUnitEntities) {
                if (!TextUtils.isEmpty(adunit.getAdSource()) && !TextUtils.isEmpty(adunit.getSourceId()) && !TextUtils.isEmpty(adSource) && adunit.getAdSource().equals(adSource)) {
                    //There is a same ad source
                    PlacementEntity placementEntity = findPlacement(placementId);
                    if (null != placementEntity) {
                        if (placementEntity.getAdType() == 3) {
                            setTypeThreeState(placementId, 1);
                        } else if (placementEntity.getAdType() == 1) {
                            setTypeOneState(placementId, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects the generated ad id. Getting the wrapper may copy it into the current map, and each
     * branch's load-current call also refreshes that network's current entry. A null wrapper or an
     * unlisted source type gives false.
     */
    public boolean isNativeAdReady(String currentActiveId) {
        boolean result = false;
        NativeAd nativeAd = getCurrentNativeAd(currentActiveId);
        if (null != nativeAd) {
            switch (nativeAd.getSourceType()) {
                case "AdMob":
                    UnifiedNativeAd unifiedNativeAd = loadCurrentUnifiedNativeAd(currentActiveId);
                    long loadTime = nativeAd.getCreateTime();
                    // An AdMob ad counts as ready only if its network object exists and the
                    // wrapper's create time is within the period 3600 passed to
                    // TimeUtils.isWithinPeriod.
                    if (null != unifiedNativeAd && TimeUtils.isWithinPeriod(loadTime, 3600L)) {
                        result = true;
                    }
                    break;
                case "Facebook":
                    // Template type 3 marks a Facebook native banner, which lives in the banner
                    // map; any other template uses the Facebook native map. Either way the ad must
                    // exist and not be invalidated.
                    if (nativeAd.getTemplateType() != 3) {
                        com.facebook.ads.NativeAd facebookNativeAd = loadCurrentFacebookNativeAd(currentActiveId);
                        result = (null != facebookNativeAd && !facebookNativeAd.isAdInvalidated());
                    } else {
                        NativeBannerAd facebookBannerAd = loadCurrentFacebookBannerAd(currentActiveId);
                        result = (null != facebookBannerAd && !facebookBannerAd.isAdInvalidated());
                    }
                    break;
                case "MoPub":
                    com.mopub.nativeads.NativeAd mopubNativeAd = loadCurrentMopubNativeAd(currentActiveId);
                    result = (null != mopubNativeAd && null != mopubNativeAd.getBaseNativeAd() && !mopubNativeAd.getBaseNativeAd().isInvalidated());
                    break;
                case "Facebook_banner":
                    NativeBannerAd facebookBannerAd = loadCurrentFacebookBannerAd(currentActiveId);
                    result = (null != facebookBannerAd && !facebookBannerAd.isAdInvalidated());
                    break;
                // These two source types are reported ready without checking any stored network
                // object.
                case "Extra":
                    result = true;
                    break;
                case "Noxmobi":
                    result = true;
            }
        }
        return result;
    }

    /**
     * Schedules a reload of the placement through the rewarded context registered as
     * aiad_rewarded_context. The load runs 30,000 ms later on the retry handler's looper.
     * Scheduling twice for one placement leaves both posted, but only the later runnable is
     * remembered.
     */
    public void scheduleAdRetry(final String placementId) {
        Logger.logError(TAG, "loadAdRetry-----placementId:" + placementId);
        if (null == retryHandler) {
            retryHandler = new Handler();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((RewardedContext) ContextRegistry.getContext("aiad_rewarded_context")).loadAd(placementId, true, true);
            }
        };

        // The runnable is posted before it is recorded, so cancelAdRetry can find it only once
        // this method returns.
        retryHandler.postDelayed(runnable, 30000L);
        retryRunnables.put(placementId, runnable);
    }

    /**
     * Removes only the runnable recorded for the placement and leaves its map entry in place. With
     * no handler yet, or no recorded runnable, nothing happens.
     */
    public void cancelAdRetry(String placementId) {
        Runnable removeRunnable = retryRunnables.get(placementId);
        if (null != retryHandler && null != removeRunnable) {
            retryHandler.removeCallbacks(removeRunnable);
        }
    }


    /**
     * With capping off for the placement, any stored window start and count are cleared and the ad
     * is allowed. With capping on, the count is compared to the maximum from preferences, and a
     * missing maximum of 0 allows nothing. Example: for 3/10, three impressions give 3 < 3, which
     * is false, so the ad is blocked. Once 10 minutes have passed since the window start, the
     * stored count is reset to 0, and the next check allows again.
     */
    public boolean isCappingAllowed(Context context, final String placementId) {
        boolean canShowAd = true;
        boolean isSupported = PreferenceUtils.getBoolean(context, "support_capping_" + placementId, false);
        if (!isSupported) {
            if (PreferenceUtils.getLong(context, "capping_start_time_" + placementId, 0L) != 0) {
                PreferenceUtils.putLong(context, "capping_start_time_" + placementId, 0L);
            }

            if (PreferenceUtils.getInt(context, "capping_frequency_" + placementId, 0) != 0) {
                PreferenceUtils.putInt(context, "capping_frequency_" + placementId, 0);
            }
        } else {

            long currentTime = System.currentTimeMillis();
            long startTime = PreferenceUtils.getLong(context, "capping_start_time_" + placementId, 0L);
            // Converts the stored minutes to milliseconds. Example: 10 minutes gives 600,000 ms.
            long continueTime = PreferenceUtils.getInt(context, "capping_continue_time_" + placementId, 0) * 60 * 1000l;
            // With no window on record, the window starts now. It is written to preferences and
            // read back, so later checks use the stored value.
            if (startTime == 0) {
                PreferenceUtils.putLong(context, "capping_start_time_" + placementId, currentTime);
                startTime = PreferenceUtils.getLong(context, "capping_start_time_" + placementId, 0L);
            }
            int maxFrequency = PreferenceUtils.getInt(context, "capping_max_frequency_" + placementId, 0);
            int currentFrequency = PreferenceUtils.getInt(context, "capping_frequency_" + placementId, 0);
            Logger.logError(TAG, "placementId===>" + placementId);
            Logger.logError(TAG, "startTime====>" + startTime + "===currentTime===>" + currentTime + "===deviation===>" + (currentTime - startTime) + "===continueTime===>" + continueTime);
            Logger.logError(TAG, "maxFrequency===>" + maxFrequency + "===currentFrequency===>" + currentFrequency);
            // Once the window has passed, the stored start time and count both go back to 0. The
            // next recorded impression then starts a new window.
            if ((currentTime - startTime) >= continueTime) {
                PreferenceUtils.putLong(context, "capping_start_time_" + placementId, 0L);
                PreferenceUtils.putInt(context, "capping_frequency_" + placementId, 0);
            }

            canShowAd = (currentFrequency < maxFrequency);
        }
        return canShowAd;
    }

    /**
     * Does nothing when capping is off. The first impression of a window, when the count is 0,
     * also records the window start as the current time. Example: counts go 0 to 1, and the start
     * time is set, then 1 to 2.
     */
    public void recordCappingImpression(Context context, String placementId) {
        boolean isSupported = PreferenceUtils.getBoolean(context, "support_capping_" + placementId, false);
        if (isSupported) {
            int currentFrequency = PreferenceUtils.getInt(context, "capping_frequency_" + placementId, 0);
            if (currentFrequency == 0) {
                PreferenceUtils.putLong(context, "capping_start_time_" + placementId, System.currentTimeMillis());
            }
            currentFrequency += 1;
            PreferenceUtils.putInt(context, "capping_frequency_" + placementId, currentFrequency);
        }
    }

    /**
     * Applies the capping settings only for a placement that findPlacement can find; an unknown id
     * leaves preferences unchanged.
     */
    public void setupCapping(Context context, String placementId) {
        PlacementEntity placementEntity = findPlacement(placementId);
        if (null != placementEntity) {
            applyCappingConfig(context, placementEntity);
        }
    }

    /**
     * Example: "3/10" stores support true, a maximum of 3 and a window of 10 minutes. A value
     * without a slash stores support false and leaves any earlier maximum and window in place.
     * Parts that are not numbers throw NumberFormatException, and "3/" splits into one element, so
     * reading the second part throws an index exception.
     */
    public void applyCappingConfig(Context context, PlacementEntity entity) {
        if (null != entity) {
            String frequency = entity.getFrequency();
            // Frequency is given as "maxFrequency/minutes"
            boolean isSupported = !TextUtils.isEmpty(frequency) && frequency.contains("/");
            PreferenceUtils.putBoolean(context, "support_capping_" + entity.getPlacementId(), isSupported);
            if (isSupported) {
                String[] frequencyArray = frequency.split("/");
                int maxFrequency = Integer.valueOf(frequencyArray[0]);
                int continueTime = Integer.valueOf(frequencyArray[1]);
                PreferenceUtils.putInt(context, "capping_max_frequency_" + entity.getPlacementId(), maxFrequency);
                PreferenceUtils.putInt(context, "capping_continue_time_" + entity.getPlacementId(), continueTime);
            }
        }
    }

    /**
     * Interval in seconds. The 60 default applies to unknown placements, to placements that are
     * not type 4, and to a configured 0. Any other configured value, including a negative one, is
     * returned unchanged.
     */
    public int getBannerRefreshInterval(String placementId) {
        int interval = 60;
        PlacementEntity placementEntity = findPlacement(placementId);
        if (null != placementEntity && placementEntity.getAdType() == 4) {
            interval = placementEntity.getBannerRefreshFrequency();
            if (0 == interval) {
                interval = 60;
            }
        }
        return interval;
    }

    /**
     * An interval of -1 disables refresh. Otherwise the placement's handler is created if missing,
     * and one delayed load is posted. That runnable runs once, so a later refresh needs another
     * call here. Calling twice before it runs posts two loads, and only the later one is kept for
     * stopBannerRefresh.
     */
    public synchronized void startBannerRefresh(final String placementId) {
        int interval = getBannerRefreshInterval(placementId);
        if (interval != -1) {
            if (null == refreshHandlers.get(placementId)) {
                Handler handler = new Handler();
                refreshHandlers.put(placementId, handler);
            }

            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The listener is looked up when the runnable fires, so a listener registered
                    // or removed in the meantime is respected. With no listener the tick does
                    // nothing.
                    NoxmobiAdFetcherAgent listener = AdPlacementManager.this.getBannerListener(placementId);
                    if (null != listener) {
                        listener.loadBannerAd();
                    }
                }
            };

            refreshRunnables.put(placementId, refreshRunnable);
            // Example: an interval of 45 posts the load 45,000 ms later.
            refreshHandlers.get(placementId).postDelayed(refreshRunnable, interval * 1000l);
        }
    }

    /**
     * Removes the pending runnable and drops both map entries, so the next start creates a new
     * Handler. If either entry is missing, nothing changes.
     */
    public synchronized void stopBannerRefresh(String placementId) {
        Runnable removeable = refreshRunnables.get(placementId);
        Handler handler = refreshHandlers.get(placementId);

        if (null != handler && null != removeable) {
            handler.removeCallbacks(removeable);
            refreshRunnables.remove(placementId);
            refreshHandlers.remove(placementId);
        }
    }

    /**
     * Replaces any earlier listener for the placement. The refresh runnable reads the map at run
     * time.
     */
    public void putBannerListener(String placementId, NoxmobiAdFetcherAgent listener) {
        bannerListeners.put(placementId, listener);
    }

    public NoxmobiAdFetcherAgent getBannerListener(String placementId) {
        return bannerListeners.containsKey(placementId) ? bannerListeners.get(placementId) : null;
    }

    /**
     * After removal, any pending refresh still fires but finds no listener and does nothing.
     */
    public void removeBannerListener(String placementId) {
        if (bannerListeners.containsKey(placementId)) {
            bannerListeners.remove(placementId);
        }
    }

    /**
     * Copies the cached banner into currentBannerAds under bannerLock, storing null for an unknown
     * id, then reads the current map outside the lock.
     */
    public BannerAd loadCurrentBannerAd(String adId) {
        synchronized (bannerLock) {
            if (TextUtils.isEmpty(adId)) {
                return null;
            } else {
                BannerAd bannerAd = bannerAds.get(adId);
                currentBannerAds.put(adId, bannerAd);
            }
        }
        return currentBannerAds.get(adId);
    }

    /**
     * Generates an id from the unit id and the current time, as the native puts do, then stores
     * the banner under it.
     */
    public void putBannerAdWithNewId(String adUnitId, BannerAd bannerAd) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putBannerAdWithId(adId, bannerAd);
    }

    /**
     * A null or empty id is ignored without any error. Otherwise the id is written onto the
     * banner, so it carries its own map key.
     */
    public void putBannerAdWithId(String adId, BannerAd bannerAd) {
        if (!TextUtils.isEmpty(adId)) {
            bannerAd.setAdId(adId);
            bannerAds.put(adId, bannerAd);
        }
    }


    /**
     * Reads only the banner cache, not the current banner map.
     */
    public BannerAd getGeneratedBannerAd(String adId) {
        return bannerAds.containsKey(adId) ? bannerAds.get(adId) : null;
    }

    /**
     * The wrapper and the AdMob view share one generated id. The view is stored under
     * adMobViewLock after putBannerAdWithId returns.
     */
    public void putAdMobBannerView(String adUnitId, BannerAd bannerAd, AdView adMobBannerView) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putBannerAdWithId(adId, bannerAd);
        synchronized (adMobViewLock) {
            adMobBannerViews.put(adId, adMobBannerView);
        }
    }

    public AdView getAdMobBannerView(String adId) {
        return adMobBannerViews.containsKey(adId) ? adMobBannerViews.get(adId) : null;
    }

    /**
     * Removes only the view. The BannerAd entries in bannerAds and currentBannerAds stay.
     */
    public void removeAdMobBannerView(String placementId) {
        if (adMobBannerViews.containsKey(placementId)) {
            adMobBannerViews.remove(placementId);
        }
    }

    /**
     * Uses the same shared-id pattern for the Facebook banner view, stored under facebookViewLock.
     */
    public void putFacebookBannerView(String adUnitId, BannerAd bannerAd, com.facebook.ads.AdView facebookBannerView) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putBannerAdWithId(adId, bannerAd);
        synchronized (facebookViewLock) {
            facebookBannerViews.put(adId, facebookBannerView);
        }
    }

    public com.facebook.ads.AdView getFacebookBannerView(String adId) {
        return facebookBannerViews.containsKey(adId) ? facebookBannerViews.get(adId) : null;
    }

    /**
     * Removes the view only; the banner wrapper entries are kept.
     */
    public void removeFacebookBannerView(String placementId) {
        if (facebookBannerViews.containsKey(placementId)) {
            facebookBannerViews.remove(placementId);
        }
    }

    /**
     * Uses the same shared-id pattern for the MoPub view, stored under mopubViewLock.
     */
    public void putMopubBannerView(String adUnitId, BannerAd bannerAd, MoPubView mopubBannerView) {
        String adId = HashUtils.hash(adUnitId + System.currentTimeMillis());
        putBannerAdWithId(adId, bannerAd);
        synchronized (mopubViewLock) {
            mopubBannerViews.put(adId, mopubBannerView);
        }
    }

    public MoPubView getMopubBannerView(String adId) {
        return mopubBannerViews.containsKey(adId) ? mopubBannerViews.get(adId) : null;
    }

    /**
     * Removes the view only; the banner wrapper entries are kept.
     */
    public void removeMopubBannerView(String placementId) {
        if (mopubBannerViews.containsKey(placementId)) {
            mopubBannerViews.remove(placementId);
        }
    }

    /**
     * Reads from NativeCachePool's getHeadline and keeps no state in this manager.
     */
    public String getSdkConfig(String instanceId) {
        return NativeCachePool.getInstance().getHeadline(instanceId);
    }
}
