/*
 * Keeps one slot list of preloaded native ads per placement, hands the ads out one at a time, and
 * refills emptied slots by replaying the last stored fetch request. initPool sizes a placement's
 * list with one null slot per ad unit, saveAd fills a slot and records the request parameters, and
 * pullAd takes the first filled slot, nulls it and starts a refetch with those parameters. A pull
 * with a priority also binds the served ad to that priority in cacheModes, so later pulls with the
 * same priority return that same ad; trimCacheModes and clearPlacement destroy bound ads through
 * their network SDK. A waiting listener is called once when a placement's pool goes from empty to
 * holding an ad, and checkSourceAvailable sweeps every pool, releasing ads that are no longer
 * ready and refetching.
 */
package com.talvirio.sdk;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.constants.SdkConstants;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.ClickListener;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeCachePool {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static NativeCachePool instance = null;

    /**
     * Placement id to slot list; a slot's index is the position passed to saveAd, null marks an
     * empty slot, and the count of non-null slots is the cached size.
     */
    private Map<String, List<NativeAd>> nativeAdPools;

    private List<Integer> pendingIndexes;

    /**
     * Keys are "placementId#priority"; the LinkedHashMap keeps insertion order, so the first match
     * trimCacheModes finds for a placement is its oldest entry.
     */
    private Map<String, SourceInfo> cacheModes;

    /**
     * Last request parameters per placement, overwritten by each saveAd and replayed by pullAd and
     * checkSourceAvailable to refill slots.
     */
    private Map<String, NativeCacheRequest> requestParams;

    /**
     * One target shared by all placements, taken from the SDK config in initPool, so the latest
     * initPool call sets it; read by isCacheEnough and getNeedCacheSize.
     */
    private int hopeCacheSize = 0;

    private boolean readyFlag = false;

    /**
     * At most one listener per placement; each is called at most once and then removed in
     * updatePoolData.
     */
    private Map<String, ClickListener> waitListeners;

    /**
     * Last AdMob headline per placement, filled by cacheHeadline through putHeadline.
     */
    public Map<String, String> placementHeadlines;

    /**
     * Number of cache-mode entries a placement may reach before trimCacheModes evicts one.
     */
    private int cleanThreshold = 5;

    private static final String MODE_KEY_SEPARATOR = "#";

    private static String modeKey(String placementId, int modeNum) {
        return placementId + MODE_KEY_SEPARATOR + modeNum;
    }

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the pool has
     * to be created on a thread that has one.
     */
    private Handler handler = new Handler();

    public static NativeCachePool getInstance() {
        if (instance == null) {
            instance = new NativeCachePool();
        }
        return instance;
    }

    public NativeCachePool() {

        nativeAdPools = new HashMap<>();

        pendingIndexes = new ArrayList<>();

        cacheModes = new LinkedHashMap<>();

        requestParams = new HashMap<>();

        waitListeners = new HashMap<>();

        placementHeadlines = new HashMap<>();
    }


    /**
     * Builds one null slot per configured ad unit, e.g. three ad units give [null, null, null];
     * calling it again replaces the list and drops any stored ads, and with no ad units no list is
     * stored, so saveAd cannot place ads for that placement.
     */
    public void initPool(String placementId){
        List<AdUnitEntity> adUnitEntityList = AdapterManager.getInstance().getAdUnits(placementId);
        if(adUnitEntityList != null && adUnitEntityList.size() > 0){
            List<NativeAd> nativeAds = new ArrayList<NativeAd>();
            for (int i = 0; i < adUnitEntityList.size(); i++) {
                nativeAds.add(null);
            }
            nativeAdPools.put(placementId,nativeAds);
        }

        // Set even when the placement has no ad units.
        this.hopeCacheSize = SdkManager.getInstance().getConfig().getPlacementCount();
    }

    /**
     * Stores the ad at slot index position, while maxFetchNum is kept as the request position that
     * later refetches replay; synchronized on the pool instance.
     */
    public synchronized void saveAd(boolean optimizable, StatusEntity statusEntity, PlacementEntity placementEntity,
                                    int maxFetchNum, final int position, NativeAd nativeAd) {
        String placementId = nativeAd.getPlacementId();
        int cachedSize = getCachedSize(placementId);

        // True only when the pool held no ads before this save, so a waiting listener fires on the
        // first ad only: cached 0 gives a callback, cached 2 does not.
        boolean canUpdate = cachedSize == 0;

        List<NativeAd> nativeAds = nativeAdPools.get(placementId);
        NativeCacheRequest nativeParams = new NativeCacheRequest();
        nativeParams.setAdData(statusEntity);
        nativeParams.setPlacementEntity(placementEntity);
        nativeParams.setPosition(maxFetchNum);
        nativeParams.setOptimizable(optimizable);

        // Recorded before the slot check, so the parameters are kept even when the ad itself is
        // not stored.
        requestParams.put(placementId,nativeParams);

        // A freshly made list has size 0, so the position check below fails and the ad is not
        // stored.
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
        }

        // Positions outside the slots made by initPool are ignored; an ad already in the slot is
        // overwritten in the list.
        if(nativeAds != null && nativeAds.size() > position){
            nativeAds.set(position, nativeAd);

            updatePoolData(canUpdate,placementId,nativeAds);
        }

    }

    /**
     * Replaces the placement's list, and when canCall is true calls onClick2 on the waiting
     * listener and removes the entry, making each wait one-shot.
     */
    public void updatePoolData(boolean canCall,String placementId,List<NativeAd> nativeAds){
        Logger.logError("AdSdkNativeCacheDemo","updatePoolData start");
        nativeAdPools.put(placementId, nativeAds);

        if (canCall) {
            ClickListener clickListener = waitListeners.get(placementId);
            Logger.logError("AdSdkNativeCacheDemo","updatePoolData --- callback  listener:"+clickListener);
            if(clickListener != null){
                clickListener.onClick2(placementId);
            }
            waitListeners.remove(placementId);
        }
    }

    /**
     * A priority of -1 means no binding. If the priority is already bound, the ad is looked up by
     * its stored source id, leaving slots and refetching alone; otherwise the first filled slot is
     * taken, and if every slot is empty the result is null.
     */
    public NativeAd pullAd(String placementId, int priority) {
        NativeAd availableAd = null;
        List<NativeAd> nativeAds = nativeAdPools.get(placementId);
        // An unknown placement returns null without caching a headline.
        if (nativeAds != null) {
            Logger.logError("NativeCachePool","poolpull start:"+placementId);

            if (priority != -1 && hasCacheMode(placementId, priority)) {
                SourceInfo sourceInfo = getCacheMode(placementId,priority);
                String sourceId = sourceInfo.getSourceId();
                availableAd = AdPlacementManager.getInstance().getCurrentNativeAd(sourceId);
            } else {
                for (int i = 0; i < nativeAds.size(); i++) {
                    availableAd = nativeAds.get(i);
                    if (availableAd != null) {
                        // Binds this ad to the priority so later pulls with the same priority get
                        // it; saveCacheMode may first evict an older binding for the placement.
                        if (priority != -1) {
                            SourceInfo sourceInfo = new SourceInfo();
                            sourceInfo.setSourceId(availableAd.getAdId());
                            sourceInfo.setSourceName(availableAd.getPlacementId());
                            sourceInfo.setPriority(priority);

                            saveCacheMode(placementId,priority,sourceInfo);
                        }

                        // Emptying the slot keeps the ad from being handed out twice and lets
                        // getEmptyIndexes report the slot for refill.
                        nativeAds.set(i, null);

                        MainContext context = (MainContext) ContextRegistry.getMainContext();
                        NativeCacheExecutor nativeCacheExecutor = new NativeCacheExecutor(context);

                        // Without stored parameters for the placement, no refetch starts and the
                        // slot stays empty.
                        NativeCacheRequest newParams = requestParams.get(placementId);

                        if(newParams != null){
                            Logger.logError("NativeCachePool","poolpull start native get:"+placementId+"---pid:"+newParams.getPlacementEntity().getPlacementId());
                            nativeCacheExecutor.fetchPlacement(newParams.isOptimizable(),
                                    newParams.getAdData()
                                    , newParams.getPlacementEntity(), newParams.getPosition());
                        }

                        // Only one ad is taken per call.
                        break;
                    }
                }
            }

            // Runs for the bound-ad path as well as the slot path.
            cacheHeadline(availableAd);
        }

        return availableAd;
    }

    /**
     * Only AdMob ads with a non-empty ad id and placement id are used; the headline comes from the
     * UnifiedNativeAd held by AdPlacementManager and is stored under the ad's own placement id.
     */
    public void cacheHeadline(NativeAd nativeAd){
        if(nativeAd != null){
            String adId = nativeAd.getAdId();
            String sourceType = nativeAd.getSourceType();
            String placementId = nativeAd.getPlacementId();
            if("AdMob".equals(sourceType)){
                if(!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId)){
                    UnifiedNativeAd ad = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(adId);
                    if (ad != null) {
                        String headline = ad.getHeadline();
                        putHeadline(placementId, headline);
                    }
                }
            }
        }
    }

    public boolean hasCacheMode(String placementId, int modeNum) {
        boolean hasCache = false;
        // Keys are the placement id and the priority joined with a separator, e.g. "p1" with 2 gives "p1#2".
        String key = modeKey(placementId, modeNum);
        // An entry stored with a null value counts as absent.
        if (cacheModes.containsKey(key) && cacheModes.get(key) != null ) {
            hasCache = true;
        }
        return hasCache;
    }

    /**
     * Returns true and logs a warning once the placement has a slot list of any size, even when
     * every slot is still empty.
     */
    public boolean checkDuplicateFetch(final PlacementEntity placementEntity) {

        boolean hit = false;

        if (placementEntity != null && hasCachedAds(placementEntity.getPlacementId())) {
            hit = true;
            String msg = "Unrecommended Usage! \n Native Cache Mode should fetch ads only once for the same placementId,call the fetch method for the same placementId repeatedly is invalid!";
            Log.w(SdkConstants.sdkName, msg);
        }

        return hit;
    }

    /**
     * Checks only that initialized slots exist, not that any is filled; any exception, such as a
     * null list stored for the id, yields false.
     */
    public  boolean hasCachedAds(String placementId) {
        try {
            if (!TextUtils.isEmpty(placementId) && nativeAdPools.containsKey(placementId)) {

                if (nativeAdPools.get(placementId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {

            return false;
        }
        return false;
    }

    public void saveCacheMode(String placementId, int modeNum, SourceInfo sourceInfo) {
        // Trimming runs before the put, so the new entry is never counted or evicted by it.
        String key = modeKey(placementId, modeNum);
        Logger.logError("NativeCachePool","saveDataToCacheModes----models:"+cacheModes);
        trimCacheModes(placementId);
        Logger.logError("NativeCachePool","saveDataToCacheModes----models left:"+cacheModes);
        cacheModes.put(key, sourceInfo);
        Logger.logError("NativeCachePool","saveDataToCacheModes----models final:"+cacheModes);
    }

    // Once a placement holds five or more cache modes, the first one found is destroyed and dropped.
    private void trimCacheModes(String pid) {
        int eqCount = 0;
        SourceInfo needDelete = null;
        if (cacheModes != null && cacheModes.size() > 0) {

            for (String key : cacheModes.keySet()) {
                // Matching on the id plus separator keeps "p1" from matching "p10#2".
                if (!TextUtils.isEmpty(key) && key.startsWith(pid + MODE_KEY_SEPARATOR)) {
                    eqCount += 1;
                    // The first match in insertion order is the one evicted.
                    if(needDelete == null){
                        needDelete =  cacheModes.get(key);
                    }
                }
            }

            // Example: five existing "p1#" entries give a count of 5, one is evicted, and the put
            // in saveCacheMode brings the count back to five.
            if (eqCount >= cleanThreshold) {
                if(needDelete != null){
                    String adId = needDelete.getSourceId();
                    NativeAd nativeAd = AdPlacementManager.getInstance().getNativeAd(adId);

                    destroyAd(nativeAd);

                    String sourceNAme = needDelete.getSourceName();
                    int prioritym = needDelete.getPriority();
                    // The key is rebuilt from the name and priority stored in the SourceInfo; the
                    // entry is removed only when the name is non-empty and the priority is
                    // positive.
                    if(!TextUtils.isEmpty(sourceNAme) && prioritym > 0){
                        String key = modeKey(sourceNAme, prioritym);
                        cacheModes.remove(key);
                    }
                }

            }
        }
    }

    /**
     * Does nothing for a null ad or when the source type, ad id or placement id is empty; each
     * known type loads the network object by ad id, destroys it if present and removes it from
     * AdPlacementManager, and unknown types are skipped.
     */
    private void destroyAd(NativeAd nativeAd){
        Logger.logError("NativeCachePool","destroy ad start");
        if(nativeAd != null){
            String sourceType = nativeAd.getSourceType();
            String adId = nativeAd.getAdId();
            String placementId = nativeAd.getPlacementId();
            if(!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId)){
                switch (sourceType){
                    case "AdMob":
                        UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(adId);
                        if(unifiedNativeAd != null){
                            unifiedNativeAd.destroy();
                        }

                        AdPlacementManager.getInstance().removeUnifiedNativeAd(adId);
                        Logger.logError("NativeCachePool","destroy ad remove admob");
                        break;
                    case "Facebook":
                        com.facebook.ads.NativeAd fNativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(adId);
                        if(fNativeAd != null){
                            fNativeAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeFacebookNativeAd(adId);
                        Logger.logError("NativeCachePool","destroy ad remove facebook");
                        break;
                    case "MoPub":
                        com.mopub.nativeads.NativeAd mopubNativeAd = AdPlacementManager.getInstance().loadCurrentMopubNativeAd(adId);
                        if(mopubNativeAd != null){
                            mopubNativeAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeMopubNativeAd(adId);
                        break;
                    case "Facebook_banner":
                        NativeBannerAd fNativeBannerAd = AdPlacementManager.getInstance().loadCurrentFacebookBannerAd(adId);
                        if(fNativeBannerAd != null){
                            fNativeBannerAd.destroy();
                        }
                        AdPlacementManager.getInstance().removeFacebookBannerAd(adId);
                        Logger.logError("NativeCachePool","destroy ad remove facebook banner");
                        break;

                }

                Logger.logError("NativeCachePool","destroy ad end ");
            }
        }
    }

    /**
     * Destroys every bound ad of the placement and drops its cache-mode entries; slot lists in
     * nativeAdPools are left as they are.
     */
    public void clearPlacement(String pid) {
        if (cacheModes != null && !TextUtils.isEmpty(pid)) {

            Iterator<String> iterator = cacheModes.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.startsWith(pid + MODE_KEY_SEPARATOR)) {

                    SourceInfo needDelete = cacheModes.get(key);
                    if(needDelete != null){
                        String adId = needDelete.getSourceId();
                        NativeAd nativeAd = AdPlacementManager.getInstance().getNativeAd(adId);

                        destroyAd(nativeAd);

                        // Removing through the iterator avoids the ConcurrentModificationException
                        // a direct map removal during iteration would throw; entries with null
                        // values stay.
                        iterator.remove();
                    }

                }
            }

            // Called for any non-empty placement id, even one with no cache modes.
            SdkManager.getInstance().removeCacheState(pid);
        }
    }

    /**
     * Returns null for an empty placement id or a missing key.
     */
    public SourceInfo getCacheMode(String placementId, int modeNum) {
        SourceInfo nativeAd = null;
        if (!TextUtils.isEmpty(placementId)) {
            String key = modeKey(placementId, modeNum);
            if (cacheModes.containsKey(key)) {
                nativeAd = cacheModes.get(key);
            }
        }
        return nativeAd;
    }

    public boolean isCacheEnough(String placementId) {
        // Example: a target of 3 with two filled slots gives false; a target of 0 always gives
        // true.
        return getCachedSize(placementId) >= hopeCacheSize;
    }

    /**
     * Takes the same instance lock as saveAd; getHeadline reads the map without it.
     */
    public synchronized  void putHeadline(String placementId,String headline){
        placementHeadlines.put(placementId,headline);
    }

    public String getHeadline(String placementId) {

        String headline = null;
        if (placementHeadlines.containsKey(placementId)) {
            headline = placementHeadlines.get(placementId);
        }

        return headline;
    }

    /**
     * Returns slot indexes holding null, e.g. [ad, null, ad, null] gives [1, 3]; an unknown or
     * empty placement gives an empty list.
     */
    public List<Integer> getEmptyIndexes(String placementId){
        List<Integer> indexes = new ArrayList<>();

        List<NativeAd> nativeAds = nativeAdPools.get(placementId);

        if(nativeAds != null && nativeAds.size() != 0){
            for (int i = 0; i < nativeAds.size(); i++) {

                NativeAd nativeAd = nativeAds.get(i);

                if(nativeAd == null){
                    indexes.add(i);
                }
            }
        }

        return indexes;
    }

    /**
     * Clamped at zero: a target of 3 with 1 cached needs 2, and with 5 cached needs 0.
     */
    public int getNeedCacheSize(String placementId) {
        int realSize = getCachedSize(placementId);
        int need = hopeCacheSize - realSize;
        if (need <= 0) {
            need = 0;
        }
        Logger.logError("NativeCachePool", "getNeedCacheSize---realCacheSize:" + realSize + "---hopeCacheSize:" + hopeCacheSize + "--- needCacheSize:" + need);
        return need;
    }

    /**
     * True when at least one slot is filled, the same test as getCachedSize above zero; the local
     * flag hides the readyFlag field, which stays unchanged.
     */
    public boolean hasAvailableAd(String pid) {
        boolean readyFlag = false;

        int activeCount = 0;

        if (nativeAdPools.containsKey(pid)){

            List<NativeAd> nativeAds = nativeAdPools.get(pid);

            if(nativeAds != null && nativeAds.size() > 0){

                for (NativeAd nativeAd : nativeAds) {

                    activeCount = nativeAd != null ? activeCount+1 : activeCount;
                }

            }
        }

        if(activeCount != 0){
            readyFlag = true;
        }

        return readyFlag;
    }

    /**
     * Replaces any listener already waiting for the same placement.
     */
    public void addWaitListener(String pid, ClickListener clickListener) {
        Logger.logError("AdSdkNativeCacheDemo","waitForSuccess pid:"+pid+"---listener:"+clickListener);
        waitListeners.put(pid, clickListener);
    }

    public void removeWaitListener(String pid) {
        Logger.logError("NativeCachePool","removeWaitNativeListener : "+pid);
        if (waitListeners.containsKey(pid)) {
            Logger.logError("NativeCachePool","removeWaitNativeListener111 : "+pid);
            waitListeners.remove(pid);
        }
    }

    /**
     * Counts non-null slots; an unknown placement gives 0.
     */
    public int getCachedSize(String placementId) {
        Logger.logError("AdSdkNativeCacheDemo","getCachedSize start");
        int size = 0;
        List<NativeAd> nativeAds = nativeAdPools.get(placementId);
        if(nativeAds != null && nativeAds.size() > 0){
            for (NativeAd nativeAd : nativeAds) {
                if(nativeAd != null){
                    size += 1;
                }
                Logger.logError("AdSdkNativeCacheDemo","getCachedSize not null : "+size);
            }
        }
        return size;
    }


    /**
     * For each placement, every filled slot is checked with isNativeAdReady, and an ad that is not
     * ready is released and its slot nulled. However many slots a placement loses, at most one
     * refetch starts for it, using its stored parameters.
     */
    public void checkSourceAvailable(){
        if(nativeAdPools.size() == 0){return;}

        Set<String> allPids = nativeAdPools.keySet();

        if(allPids == null || allPids.size() == 0){return;}

        for (String pid : allPids) {

            boolean needFinal = false;

            List<NativeAd> nativeAds = nativeAdPools.get(pid);
            if(nativeAds != null && nativeAds.size() > 0){
                for (int i = 0;i < nativeAds.size();i++){
                    NativeAd nativeAd = nativeAds.get(i);
                    if(nativeAd == null){
                        Logger.logError("NativeCachePool","checkNativeSourceAvailable -- source null");
                    }else {
                        boolean valid = AdPlacementManager.getInstance().isNativeAdReady(nativeAd.getAdId());
                        if(!valid){
                            Logger.logError("NativeCachePool","checkNativeSourceAvailable get invalid placementId : "+nativeAd.getPlacementId());
                            releaseAd(nativeAd);
                            nativeAds.set(i,null);
                            needFinal = true;
                        }else {
                            Logger.logError("NativeCachePool","checkNativeSourceAvailable -- source valid true");
                        }
                    }
                }
            }

            // Refetches for this placement if needed, then moves on to the next placement.
            if(needFinal){
                NativeCacheRequest newParams = requestParams.get(pid);
                if(newParams != null){
                    Logger.logError("NativeCachePool","checkNativeSourceAvailable -- final");
                    MainContext context = (MainContext) ContextRegistry.getMainContext();
                    NativeCacheExecutor nativeCacheExecutor = new NativeCacheExecutor(context);
                    nativeCacheExecutor.fetchPlacement(newParams.isOptimizable(),
                            newParams.getAdData()
                            , newParams.getPlacementEntity(), newParams.getPosition());
                    continue;
                }
            }
            // Placements that needed no refetch or had no stored parameters are skipped.
            continue;
        }

    }

    /**
     * Same per-network destroy and removal as destroyAd but with no null check, so the caller must
     * pass a non-null ad; it is called only for ads read from a filled slot.
     */
    private void releaseAd(NativeAd nativeAd){
        String sourceType = nativeAd.getSourceType();
        String adId = nativeAd.getAdId();
        String placementId = nativeAd.getPlacementId();
        if(!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId)){
            switch (sourceType){
                case "AdMob":
                    UnifiedNativeAd unifiedNativeAd = AdPlacementManager.getInstance().loadCurrentUnifiedNativeAd(adId);
                    if(unifiedNativeAd != null){
                        unifiedNativeAd.destroy();
                    }
                    AdPlacementManager.getInstance().removeUnifiedNativeAd(adId);
                    break;
                case "Facebook":
                    com.facebook.ads.NativeAd fNativeAd = AdPlacementManager.getInstance().loadCurrentFacebookNativeAd(adId);
                    if(fNativeAd != null){
                        fNativeAd.destroy();
                    }
                    AdPlacementManager.getInstance().removeFacebookNativeAd(adId);
                    break;
                case "MoPub":
                    com.mopub.nativeads.NativeAd nativeAd1 = AdPlacementManager.getInstance().loadCurrentMopubNativeAd(adId);
                    if(nativeAd1 != null){
                        nativeAd1.destroy();
                    }
                    AdPlacementManager.getInstance().removeMopubNativeAd(adId);
                    break;
                case "Facebook_banner":
                    NativeBannerAd fNativeBannerAd = AdPlacementManager.getInstance().loadCurrentFacebookBannerAd(adId);
                    if(fNativeBannerAd != null){
                        fNativeBannerAd.destroy();
                    }
                    AdPlacementManager.getInstance().removeFacebookBannerAd(adId);
                    break;

            }
        }
    }
}
