/*
 * Keeps a per-placement native ad cache filled by loading ad units group by group.
 * executeNativeGetFirst prepares the pool and calls fetchPlacement, which refreshes the placement
 * config when it has expired and then calls executeNativeGet. executeNativeGet sizes the groups
 * from the pool and builds them from the units whose cache slots are empty. loadTemplateNative
 * then loads one group at a time through adapters, moving on only after every unit in the group
 * has answered and the cache is still short. Once the groups run out, doRetry schedules another
 * fetchPlacement with growing delays while nothing is cached. The group list, group index,
 * response counter, retry counter and group size are instance state shared by these steps.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Handler;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.BannerListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.NativeAdsListener;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.callback.NativeEventListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NativeCacheExecutor {

    /**
     * Source of the adapter init context; the Android Context is taken from it only when it is
     * non-null.
     */
    private MainContext adContext;
    private Context context;

    /**
     * Ad units split into groups of at most cacheSize, rebuilt by buildAdGroups on every
     * executeNativeGet.
     */
    private LinkedList<List<AdUnitEntity>> adUnitGroups = new LinkedList<>();
    /**
     * Group size, replaced by the pool's needed cache size for the placement before groups are
     * built.
     */
    private int cacheSize = 1;

    /**
     * Counts answers from the group currently loading; it goes back to 0 when the group completes
     * or the groups run out.
     */
    private int responseCount = 0;
    private int groupIndex = 0;

    /**
     * Counts scheduled retries for this instance; it only increments, and doRetry stops scheduling
     * once it reaches 30.
     */
    private int retryCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this executor, so
     * delayed retries run on that thread.
     */
    private Handler retryHandler = new Handler();

    public NativeCacheExecutor(MainContext context) {
        this.adContext = context;

        if (adContext != null) {
            this.context = adContext.getContext();
        }
    }

    public void executeNativeGetFirst(final boolean optimizable, StatusEntity statusEntity, PlacementEntity placementEntity, int position, NativeEventListener nativeEventListener) {
        Logger.logError("NativeCacheExecutor", "executeNativeGetFirst optimizable:" + optimizable);
        String pid = placementEntity.getPlacementId();

        // The pool for this placement is initialised before any load, so the later size and
        // empty-slot queries have something to read.
        NativeCachePool.getInstance().initPool(pid);

        fetchPlacement(optimizable, statusEntity, placementEntity, position);

        Logger.logError("NativeCacheExecutor", "executeNativeGetFirst start checkValid");
        NativeCacheRequest cacheRequest = new NativeCacheRequest();
        cacheRequest.setAdData(statusEntity);
        cacheRequest.setPlacementEntity(placementEntity);
        cacheRequest.setPosition(position);
    }

    public void fetchPlacement(final boolean optimizable, final StatusEntity statusEntity, final PlacementEntity placementEntity, final int position) {
        if (placementEntity != null) {
            final String pid = placementEntity.getPlacementId();
            AdPlacementManager placementManager = AdPlacementManager.getInstance();
            if (placementManager.isConfigExpired(pid)) {
                // Both callbacks continue in the same way, so an expired config still leads to a
                // load even when the refresh fails.
                AdFetcherDispatcher.getInstance().initConfigWithKey(pid, new AdFetcherDispatcher.InitCallback() {
                    @Override
                    public void onSuccess() {
                        String bidRequestId = DeviceUtils.getRandomId();

                        // The refreshed placement from the manager is preferred, with the caller's
                        // entity as fallback, and each attempt gets a fresh bid request id.
                        PlacementEntity place = AdPlacementManager.getInstance().findPlacement(pid);
                        if (place == null) {
                            place = placementEntity;
                        }
                        place.setBidRequestId(bidRequestId);

                        executeNativeGet(optimizable, statusEntity, place, position);
                    }

                    @Override
                    public void onFailure() {
                        String bidRequestId = DeviceUtils.getRandomId();

                        PlacementEntity place = AdPlacementManager.getInstance().findPlacement(pid);
                        if (place == null) {
                            place = placementEntity;
                        }
                        place.setBidRequestId(bidRequestId);

                        executeNativeGet(optimizable, statusEntity, place, position);
                    }
                });
            } else {
                String bidRequestId = DeviceUtils.getRandomId();

                placementEntity.setBidRequestId(bidRequestId);

                executeNativeGet(optimizable, statusEntity, placementEntity, position);
            }
        }
    }

    public void executeNativeGet(final boolean optimizable, StatusEntity statusEntity, PlacementEntity placementEntity, int position) {
        Logger.logError("NativeCacheExecutor", "executeNativeGet getNativeSource--- optimizable:" + optimizable);

        String pid = placementEntity.getPlacementId();
        // This must run before buildAdGroups, which reads cacheSize to cut the groups.
        cacheSize = NativeCachePool.getInstance().getNeedCacheSize(pid);
        Logger.logError("NativeCacheExecutor", "executeNativeGet needCacheSize : " + cacheSize + "---pid:" + pid);
        buildAdGroups(pid);

        Logger.logError("NativeCacheExecutor", "executeNativeGet --pid:" + placementEntity.getPlacementId());

        final PlacementEntity place = placementEntity;
        final StatusEntity status = statusEntity;

        // A null listener is passed, so the per-unit listener built in loadTemplateNative is what
        // drives progress.
        loadTemplateNative(optimizable, status, place, position, null);
    }

    private void loadTemplateNative(final boolean optimizable, final StatusEntity status, final PlacementEntity placementEntity, final int position, NativeEventListener listener) {
        Logger.logError("NativeCacheExecutor", "loadTemplateNative --- start : " + placementEntity.getPlacementId());

        // When every group is used up, the index and counter reset so the next pass starts from
        // the first group, and control goes to doRetry instead of loading.
        if (groupIndex >= adUnitGroups.size()) {
            groupIndex = 0;
            responseCount = 0;

            Logger.logError("NativeCacheExecutor", "loadTemplateNative --- start do retry : pid" + placementEntity.getPlacementId() + "---object : " + this);
            doRetry(optimizable, status, placementEntity, position);

            return;
        }

        List<AdUnitEntity> adUnits = adUnitGroups.get(groupIndex);

        // A null group is skipped by moving to the next index and recursing.
        if (adUnits == null) {
            groupIndex++;
            loadTemplateNative(optimizable, status, placementEntity, position, listener);
        } else {
            // The whole group is fired at once, and each unit reports back once through the
            // listener below.
            final int size = adUnits.size();
            for (int i = 0; i < adUnits.size(); i++) {
                Logger.logError("NativeCacheExecutor", "get for " + placementEntity.getPlacementId() + "---for group : " + i);

                loadAdapterNative(optimizable, adUnits.get(i), status, placementEntity, position, new NativeEventListener() {
                    @Override
                    public void onEvent(NoxEvent event, AiadNative aiAdNative) {
                        responseCount++;

                        Logger.logError("NativeCacheExecutor", "load templateNative response size : " + responseCount + "---whole size : " + size);

                        // once every unit of the group has answered, move on to the next group
                        if (responseCount == size) {
                            responseCount = 0;

                            Logger.logError("NativeCacheExecutor", "load templateNative again");

                            // If the pool is short, the next group is loaded. Otherwise the index
                            // resets to 0 and loading stops until the next fetch.
                            if (!NativeCachePool.getInstance().isCacheEnough(placementEntity.getPlacementId())) {
                                Logger.logError("NativeCacheExecutor", "load templateNative again - excuteTime:" + groupIndex);

                                groupIndex++;
                                loadTemplateNative(optimizable, status, placementEntity, position, listener);
                            } else {
                                groupIndex = 0;
                            }
                        }
                    }
                });
            }
        }
    }

    private void doRetry(final boolean optimizable, final StatusEntity status, final PlacementEntity placementEntity, final int position) {
        Logger.logError("NativeCacheExecutor", "doRetry  retry start");

        // Retries are scheduled only while under 30 attempts and only when the pool holds no ad
        // for this placement. If anything is cached, nothing is scheduled.
        if (retryCount < 30) {
            String pid = placementEntity.getPlacementId();

            Logger.logError("NativeCacheExecutor", "doRetry  retry time : " + retryCount + "---pid:" + pid);

            int size = NativeCachePool.getInstance().getCachedSize(pid);
            if (size == 0) {

                retryCount++;

                // The delay comes from the incremented count. Attempts 1–3 wait 5000 ms and
                // attempts 4–5 wait 10000 ms. After that the delay is retryCount × 10000, so
                // attempt 6 waits 60000 ms and attempt 30 waits 300000 ms.
                int interval = 5000;

                if (retryCount <= 3) {
                    interval = 5000;
                } else if (retryCount <= 5) {
                    interval = 10000;
                } else {
                    interval = retryCount * 10000;
                }

                if (retryHandler == null) {
                    retryHandler = new Handler();
                }

                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry goes back through fetchPlacement, so the config expiry check
                        // and a new bid request id apply again.
                        fetchPlacement(optimizable, status, placementEntity, position);
                    }
                }, interval);
            }
        }
    }

    // Splits the ad units whose positions are still empty in the cache into groups of cacheSize.
    private void buildAdGroups(String pid) {
        // Grouping uses the unit's index in the full list, not the count pending. With 5 units,
        // cacheSize 2 and empty slots {0,1,3,4}, index 1 closes [0,1]. Index 3 leaves 4 % 2 ≠ 0,
        // so [3,4] closes only at the last index. With empty slots {1,2}, index 1 closes [1] alone
        // and index 2 closes [2].
        adUnitGroups.clear();
        List<AdUnitEntity> adUnits = AdapterManager.getInstance().getAdUnits(pid);

        if (adUnits == null || adUnits.size() == 0) {
            return;
        }

        final int size = adUnits.size();
        List<Integer> emptyIndexes = NativeCachePool.getInstance().getEmptyIndexes(pid);

        List<AdUnitEntity> tempAdUnits = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            AdUnitEntity adUnitEntity = adUnits.get(i);
            if (emptyIndexes.contains(i)) {
                if (adUnitEntity != null) {
                    // The sort position records the cache slot this unit fills, which saveAd later
                    // uses.
                    adUnitEntity.setSortPosition(i);
                }
                tempAdUnits.add(adUnitEntity);

                // With a cache size of 0 the method returns after the first empty slot, before any
                // group is added. The group list stays empty, so loading goes straight to doRetry.
                if (cacheSize == 0) {
                    return;
                }

                if ((size < cacheSize && i == size - 1) || (i + 1) % cacheSize == 0 || i == size - 1) {
                    List<AdUnitEntity> adUnitGroup = new ArrayList<>();
                    adUnitGroup.addAll(tempAdUnits);
                    adUnitGroups.add(adUnitGroup);
                    tempAdUnits.clear();
                }

            } else {
                // The last index closes whatever is pending, when anything is pending.
                if (i == size - 1 && !tempAdUnits.isEmpty()) {
                    List<AdUnitEntity> adUnitGroup = new ArrayList<>();
                    adUnitGroup.addAll(tempAdUnits);
                    adUnitGroups.add(adUnitGroup);
                    tempAdUnits.clear();
                }
            }
        }
    }

    private void loadAdapterNative(final boolean optimizable, final AdUnitEntity adUnitEntity, final StatusEntity adData, final PlacementEntity placementEntity, final int position, final NativeEventListener listener) {
        final String pid = placementEntity.getPlacementId();
        String sourceId = adUnitEntity.getAdSource();

        // Adapters are looked up or created by the unit's ad source id. Without one, the unit
        // still counts as answered.
        final AbstractAdapter adapter = AdapterManager.getInstance().getOrCreateAdapter(sourceId);

        Logger.logError("NativeCacheExecutor", "adapter name::::" + (adapter == null ? null : adapter.getAdapterName()) + "---source::::" + sourceId);

        if (adapter != null) {
            // The adapter is initialised before its state listener is registered and before the
            // load starts.
            adapter.init(pid, adContext, adUnitEntity, null);
            Logger.logError("NativeCacheExecutor", "loadTemplate====" + adapter.getAdapterName() + "---adSource:" + sourceId);

            adapter.registerNativeStateListener(pid, new BannerListener() {
                @Override
                public void onBannerShown() {
                    // The template listener is looked up from the registered main context by
                    // placement id when each event fires, not captured now.
                    MainContext context = (MainContext) ContextRegistry.getMainContext();
                    NativeListener templateNativeListener = context.getTemplateNativeListener(pid);

                    if (templateNativeListener != null) {
                        templateNativeListener.onShow();
                    }

                    Logger.logError("NativeCacheExecutor", "onTemplateImpression --- listener : " + templateNativeListener);
                }

                @Override
                public void onBannerClicked() {
                    MainContext context = (MainContext) ContextRegistry.getMainContext();
                    NativeListener templateNativeListener = context.getTemplateNativeListener(pid);

                    if (templateNativeListener != null) {
                        templateNativeListener.onClose();
                    }

                    Logger.logError("NativeCacheExecutor", "onTemplateClick");
                }

                @Override
                public void onBannerFailed(int errorCode, String errorMessage) {
                    MainContext context = (MainContext) ContextRegistry.getMainContext();
                    NativeListener templateNativeListener = context.getTemplateNativeListener(pid);

                    if (templateNativeListener != null) {
                        templateNativeListener.onError(errorCode, errorMessage);
                    }
                    Logger.logError("NativeCacheExecutor", "onTemplateError");
                }

                @Override
                public void onBannerClosed() {
                    Logger.logError("NativeCacheExecutor", "onTemplateLoadFailed");
                }
            });

            adapter.loadTemplateNative(optimizable, adData, placementEntity, position, new NativeAdsListener() {
                @Override
                public void onLoaded(List<NativeAd> nativeAds) {
                    Logger.logError("NativeCacheExecutor", "onNativeLoadSuccess   get for position : " + adUnitEntity.getSortPosition());
                    // Only the first returned ad is stored, at the unit's sort position. An empty
                    // or null list stores nothing.
                    if (nativeAds != null && nativeAds.size() != 0) {
                        NativeAd nativeAd = nativeAds.get(0);
                        NativeCachePool.getInstance().saveAd(optimizable, adData, placementEntity, position, adUnitEntity.getSortPosition(), nativeAd);
                    }

                    // Success, failure and a missing adapter each report onEvent(null, null). This
                    // lets the group counter in loadTemplateNative advance whatever the outcome.
                    if (listener != null) {
                        listener.onEvent(null, null);
                    }
                }

                @Override
                public void onFailed() {
                    Logger.logError("NativeCacheExecutor", "onNativeLoadFailed  get for position : " + adUnitEntity.getSortPosition());
                    if (listener != null) {
                        listener.onEvent(null, null);
                    }
                }
            });
        } else {
            Logger.logError("NativeCacheExecutor", "adapter null get for position : " + adUnitEntity.getSortPosition());

            if (listener != null) {
                listener.onEvent(null, null);
            }
        }
    }
}
