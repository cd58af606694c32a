/*
 * Loads ads by walking, for each placement, the ordered list of ad units that AdapterManager
 * holds, and trying each unit's source adapter in turn until one fills. Multi-template native
 * loading runs in rounds. Round runTimes takes unit runTimes of every placement still open and
 * sends the NOXMOBI_SOURCE ones as one batch to the registered NativeAdManager and the others to
 * per-source adapters. The next round starts only after both halves have reported, and accepted
 * ads drop their placement from the open list. Video, interstitial, rewarded, banner and single
 * template native loads each keep their own counter of units tried and call themselves again to
 * reach the next unit. All counters and lists live on the instance, so their values carry over
 * between calls.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.NativeListListener;
import com.talvirio.sdk.ads.listener.NativeLoadListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.NativeAdsListener;
import com.talvirio.sdk.ads.nativead.NativeAdManager;
import com.talvirio.sdk.ads.nativead.popular.PopularGameContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.MultiTemplateNativeEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.callback.BannerEventListener;
import com.talvirio.sdk.export.callback.BannerListener;
import com.talvirio.sdk.export.callback.NativeEventListener;
import com.talvirio.sdk.export.callback.NativeListEventListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.callback.SplashListener;
import com.talvirio.sdk.export.callback.VideoPlacementListener;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoxmobiAdFetcherAgent {

    private static final String TAG = "NoxmobiAdFetcherAgent";
    /**
     * Source names compared against AdUnitEntity.getAdSource() and NativeAd.getSourceType() to
     * pick a branch; text that differs in any character matches none of them.
     */
    private static final String NOXMOBI_SOURCE = "Noxmobi";
    private static final String AD_MOB_SOURCE = "AdMob";
    private static final String AUDIENCE_NETWORK_SOURCE = "Facebook";
    /**
     * Source type stamped on popular game ads that fillExtraAds puts into empty placements.
     */
    private static final String EXTRA_SOURCE = "Extra";

    /**
     * Read once from adManager in the constructor; used only to turn codes 2007 and 2008 into
     * messages through ErrorMessages.describe.
     */
    private Context context;
    private MainContext adManager;
    /**
     * Request set by setAdRequest and passed only to the banner adapter; the other loads take
     * their request as an argument or pass null.
     */
    private StatusEntity adRequest;
    /**
     * Banner placement that loadBannerAd reads; setPlacement must be called before loadBannerAd.
     */
    private PlacementEntity placement;
    /**
     * View the loaded banner is rendered into; when it is null the banner still loads and reports
     * onLoad, but showBannerAd is not called.
     */
    private NoxBannerView bannerView;
    private BannerListener bannerListener;
    private BannerEventListener bannerLoadListener;
    private Map<String, Integer> placementCounts = new HashMap<String, Integer>();
    /**
     * When true, a finished multi-template load delivers its result only after the popular game
     * ads have arrived too.
     */
    private boolean popularMode = false;
    /**
     * popularLoaded and resultReady form a handshake: the multi-template load and
     * loadPopularGameAds each set their own flag, and whichever finishes second sends the result.
     */
    private boolean popularLoaded = false;
    private boolean resultReady = false;
    /**
     * Popular game ads, used in order to fill placements that got no ad of their own.
     */
    private List<NativeAd> popularAds = new ArrayList<NativeAd>();
    /**
     * Result list handed to the caller: one ad per placement, and after fillExtraAds also the
     * popular fillers.
     */
    private List<NativeAd> extraAds = new ArrayList<NativeAd>();
    /**
     * Kept so loadPopularGameAds can deliver the multi-template result when it finishes after that
     * load.
     */
    private NativeListEventListener fetchCallback = null;

    public NoxmobiAdFetcherAgent(MainContext adManager) {
        this.adManager = adManager;
        this.context = adManager.getContext();
    }

    /**
     * Placements still waiting for an ad; a placement leaves when an ad is accepted for it or when
     * it runs out of ad units.
     */
    List<String> runPlacements = new ArrayList<String>();
    /**
     * Placements filled by an AdMob or Facebook ad; written in addThirdPartyNativeAd.
     */
    List<String> filledPlacements = new ArrayList<String>();
    List<String> fallbackPlacements = new ArrayList<String>();
    /**
     * Every requested placement, in the caller's order; it decides the order of the result and of
     * the popular filling.
     */
    List<String> allPlacements = new ArrayList<String>();
    int pendingCount = 0;
    /**
     * Round number, which is also the index into each placement's ad unit list; it goes up by one
     * per round.
     */
    int runTimes = 0;
    /**
     * Number of non-NOXMOBI placements that have reported in the current round; the adapter half
     * is done when it equals anotherRunPlacements.size().
     */
    int anotherRunTimes = 0;
    /**
     * Ads accepted so far, each tagged with its placement and source; the duplicate check and the
     * result are built from it.
     */
    List<MultiTemplateNativeEntity> multiTemplateEntities = new ArrayList<>();
    /**
     * One flag per half of a round; the callback that finishes the second half is the one that
     * starts the next round.
     */
    boolean noxmobiFinished = false;
    boolean adapterFinished = false;

    /**
     * Fills several placements with template native ads, one round per ad unit index, and calls
     * itself again for each new round. Example: placements A (units NOXMOBI, AdMob) and B (unit
     * AdMob). Round 0 sends A to NativeAdManager and B to the AdMob adapter. If only B fills,
     * round 1 tries A's AdMob unit. After that round A has no units left, the open list is empty,
     * and the result is delivered. The placements argument is read only on the first call.
     */
    public void loadMultiTemplateNative(final StatusEntity adRequest, List<String> placements, final int count,
                                        final NativeListEventListener listener) {
        // Stored so that a popular game load finishing later can reach the same listener.
        this.fetchCallback = listener;

        // Seeded only while empty. Later rounds pass runPlacements itself as placements, so
        // seeding again would add the open list to itself.
        if (allPlacements.size() == 0) {
            allPlacements.addAll(placements);
            runPlacements.addAll(placements);
        }
        Logger.logError(TAG, "start runplacements size:" + runPlacements.size());
        Logger.logError(TAG, "loadMultiTemplateNative start runTime:" + runTimes + "----runPlacements:" + runPlacements.size() + "---multiNative:" + multiTemplateEntities.size());

        List<String> noxmobiRunPlacements = new ArrayList<String>();
        List<String> anotherRunPlacements = new ArrayList<String>();
        List<String> clearPlacements = new ArrayList<String>();
        // Sorts the open placements for this round. Example: with runTimes 1, a placement with
        // three units uses units.get(1), and one with a single unit goes to the cleared list. A
        // unit with an empty source joins neither half and the placement stays open.
        for (int i = 0; i < runPlacements.size(); i++) {
            String placementId = runPlacements.get(i);
            List<AdUnitEntity> adUnits = AdapterManager.getInstance().getAdUnits(placementId);
            if (null != adUnits && adUnits.size() > runTimes) {
                AdUnitEntity adUnitEntity = adUnits.get(runTimes);
                String adSource = adUnitEntity.getAdSource();
                Logger.logError(TAG, "deal source adsource1111:" + adSource + "---placementId:" + placementId);
                if (!TextUtils.isEmpty(adSource)) {
                    Logger.logError(TAG, "deal source adsource2222:" + adSource + "---placementId:" + placementId);
                    if (adSource.equals(NOXMOBI_SOURCE)) {
                        noxmobiRunPlacements.add(placementId);
                    } else {
                        anotherRunPlacements.add(placementId);
                    }
                }
            } else {
                Logger.logError(TAG, "deal source adsource clear:" + runTimes);
                clearPlacements.add(placementId);
            }
        }
        // Cleared placements are removed after the loop rather than inside it, because the loop
        // walks runPlacements by index.
        for (String placementId : clearPlacements) {
            if (runPlacements.contains(placementId)) {
                runPlacements.remove(placementId);
            }
        }
        Logger.logError(TAG, "loadMultiTemplateNative deal runTime:" + runTimes + "----runPlacements:" + runPlacements.size() + "---multiNative:" + multiTemplateEntities.size());
        // Nothing is open any more, so the load ends here and reports either the ads gathered or
        // failure.
        if (runPlacements.size() == 0) {
            if (multiTemplateEntities.size() > 0) {
                Logger.logError(TAG, "return result success");
                // Takes the first accepted ad for each placement, in allPlacements order.
                extraAds = collectAdsForPlacements();
                // Set before the popular check so that a popular load still in progress knows it
                // must deliver when it finishes.
                resultReady = true;
                if (popularMode) {
                    // If the popular games are not yet loaded, nothing is sent here and
                    // loadPopularGameAds sends the result later.
                    if (popularLoaded) {
                        fillExtraAds();
                        if (listener != null) {
                            listener.onEvent(successEvent(), convertToAiadNatives(extraAds));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(successEvent(), convertToAiadNatives(extraAds));
                    }
                }
            } else {
                Logger.logError(TAG, "return result failed");
                // In popular mode even an empty round reports success, because fillExtraAds may
                // still give every placement a popular game ad.
                resultReady = true;
                if (popularMode) {
                    if (popularLoaded) {
                        fillExtraAds();
                        if (listener != null) {
                            listener.onEvent(successEvent(), convertToAiadNatives(extraAds));
                        }
                    }
                } else {
                    if (listener != null) {
                        // Without popular mode, getting no ad at all is reported as code -1 "no
                        // fill" with a null list.
                        listener.onEvent(buildErrorEvent(-1, "no fill"), null);
                    }
                }
            }
        } else {
            Logger.logError(TAG, "loadMultiTemplateNative deal noxmobiRunPlacements:" + noxmobiRunPlacements.size() + "----anotherRunPlacements:" + anotherRunPlacements.size());
            // Every open placement had an empty source at this index, so the round is skipped and
            // the next index is tried at once.
            if (noxmobiRunPlacements.size() == 0 && anotherRunPlacements.size() == 0) {
                runTimes = runTimes + 1;
                loadMultiTemplateNative(adRequest, placements, count, listener);
            } else {
                // Both halves start as finished and are reopened only if they have work, so a half
                // with nothing to send never holds up the round.
                noxmobiFinished = true;
                adapterFinished = true;
                if (noxmobiRunPlacements.size() > 0) {
                    noxmobiFinished = false;
                }

                if (anotherRunPlacements.size() > 0) {
                    adapterFinished = false;
                }
                if (noxmobiRunPlacements.size() > 0) {
                    // Looked up in ContextRegistry by key. If none is registered, the NOXMOBI half
                    // counts as finished without a request.
                    NativeAdManager nativeAdManager = (NativeAdManager) ContextRegistry.getContext("aiad_native_context");
                    if (null == nativeAdManager) {
                        noxmobiFinished = true;
                        // If the adapter half is also empty, nothing else would start the next
                        // round, so it starts here.
                        if (adapterFinished) {
                            runTimes = runTimes + 1;
                            loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                            return;
                        }
                    } else {
                        // One batched request covers all NOXMOBI placements of this round.
                        nativeAdManager.requestTemplateNativeAds(adRequest, noxmobiRunPlacements, count, new NativeLoadListener() {
                            @Override
                            public void onNativeAdLoadSuccess(List<NativeAd> list) {
                                Logger.logError(TAG, "loadMultiNative noxmobi result success adapterFinish:"+adapterFinished);
                                if (null != list && list.size() > 0) {
                                    // Accepted ads take their placements out of runPlacements, so
                                    // the next round skips them.
                                    addNoxmobiAds(list);
                                }
                                // Marks this half done. If the adapter half has already finished,
                                // this callback starts the next round; otherwise the last adapter
                                // callback does.
                                noxmobiFinished = true;
                                if (adapterFinished) {
                                    runTimes = runTimes + 1;
                                    loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                                }
                            }

                            @Override
                            public void onNativeAdLoadFailed(NoxEvent noxEvent) {
                                Logger.logError(TAG, "loadMultiNative noxmobi result failed adapterFinish:"+adapterFinished);
                                noxmobiFinished = true;
                                if (adapterFinished) {
                                    runTimes = runTimes + 1;
                                    loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                                }
                            }
                        });
                    }
                }
                // Reset each round, because the end of the adapter half is found by comparing this
                // count with this round's list size.
                anotherRunTimes = 0;
                for (int i = 0; i < anotherRunPlacements.size(); i++) {
                    Logger.logError(TAG, "load multi another adapter  run time :" + runTimes + "----for:" + i);
                    String placementId = anotherRunPlacements.get(i);
                    List<AdUnitEntity> adUnits = AdapterManager.getInstance().getAdUnits(placementId);
                    // A placement with no unit list still counts as reported; otherwise the count
                    // would never reach the list size.
                    if (null == adUnits) {
                        anotherRunTimes = anotherRunTimes + 1;
                        if (anotherRunTimes == anotherRunPlacements.size()) {
                            adapterFinished = true;
                            if (noxmobiFinished) {
                                runTimes = runTimes + 1;
                                loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                            }
                        }
                    } else {
                        // Uses the unit for the current round, the same index the sorting loop
                        // checked.
                        AdUnitEntity adUnitEntity = adUnits.get(runTimes);
                        String adSource = adUnitEntity.getAdSource();
                        AbstractAdapter adAdapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
                        // A source without an adapter counts as reported, so the round can still
                        // finish.
                        if (null == adAdapter) {
                            Logger.logError(TAG, "load multi adapter null----anotherRunTime:" + anotherRunTimes+"----noxmbiFinish:"+noxmobiFinished);
                            anotherRunTimes = anotherRunTimes + 1;
                            if (anotherRunTimes == anotherRunPlacements.size()) {
                                adapterFinished = true;
                                if (noxmobiFinished) {
                                    runTimes = runTimes + 1;
                                    loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                                }
                            }
                        } else {
                            // The adapter is initialised for this placement before its listener is
                            // registered and the load starts.
                            adAdapter.init(placementId, adManager, adUnitEntity, null);
                            // Sends the template's show, click and error events to the listener
                            // that adManager holds for this placement. A click is passed on as
                            // onClose.
                            adAdapter.registerNativeStateListener(placementId, new com.talvirio.sdk.ads.listener.BannerListener() {
                                @Override
                                public void onBannerShown() {
                                    if (null != adManager.getTemplateNativeListener(placementId)) {
                                        adManager.getTemplateNativeListener(placementId).onShow();
                                    }
                                }

                                @Override
                                public void onBannerClicked() {
                                    if (null != adManager.getTemplateNativeListener(placementId)) {
                                        adManager.getTemplateNativeListener(placementId).onClose();
                                    }
                                }

                                @Override
                                public void onBannerFailed(int type, String msg) {
                                    Logger.logError(TAG, "load multi adapter template error----anotherRunTime:" + anotherRunTimes+"----noxmbiFinish:"+noxmobiFinished);
                                    if (null != adManager.getTemplateNativeListener(placementId)) {
                                        adManager.getTemplateNativeListener(placementId).onError(type, msg);
                                    }
                                }

                                @Override
                                public void onBannerClosed() {
                                    Logger.logError(TAG, "load multi adapter template failed----anotherRunTime:" + anotherRunTimes+"----noxmbiFinish:"+noxmobiFinished);
                                }
                            });
                            // Requests template natives with primaryImage false, using the
                            // placement record AdPlacementManager finds by id.
                            adAdapter.loadTemplateNative(false, adRequest, AdPlacementManager.getInstance().findPlacement(placementId), count, new NativeAdsListener() {
                                @Override
                                public void onLoaded(List<NativeAd> list) {
                                    Logger.logError(TAG, "load multi adapter success----anotherRunTime:" + anotherRunTimes+"----noxmbiFinish:"+noxmobiFinished);
                                    anotherRunTimes = anotherRunTimes + 1;
                                    if (null != list && list.size() > 0) {
                                        // Only the first ad returned is offered for the placement.
                                        NativeAd nativeAd = list.get(0);
                                        addThirdPartyNativeAd(nativeAd);
                                    }
                                    // The last adapter placement of the round to report closes the
                                    // adapter half, and starts the next round if the NOXMOBI half
                                    // is already done.
                                    if (anotherRunTimes == anotherRunPlacements.size()) {
                                        adapterFinished = true;
                                        if (noxmobiFinished) {
                                            runTimes = runTimes + 1;
                                            loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    Logger.logError(TAG, "load multi adapter failed----anotherRunTime:" + anotherRunTimes+"----noxmbiFinish:"+noxmobiFinished);
                                    anotherRunTimes = anotherRunTimes + 1;
                                    if (anotherRunTimes == anotherRunPlacements.size()) {
                                        adapterFinished = true;
                                        if (noxmobiFinished) {
                                            runTimes = runTimes + 1;
                                            loadMultiTemplateNative(adRequest, runPlacements, count, listener);
                                        }
                                    }

                                }
                            });
                        }
                    }

                }

            }
        }
    }

    /**
     * Returns null if no placements were recorded; otherwise one ad per placement in allPlacements
     * order, leaving out placements with no accepted ad. Example: allPlacements [A, B, C] with ads
     * for A and C gives [adA, adC].
     */
    private List<NativeAd> collectAdsForPlacements() {
        List<NativeAd> result = null;
        if (allPlacements.size() != 0) {
            result = new ArrayList<NativeAd>();
            for (int i = 0; i < allPlacements.size(); i++) {
                String placementId = allPlacements.get(i);
                NativeAd ad = this.findNativeAdByPlacement(placementId);
                if (ad != null) {
                    result.add(ad);
                }
            }
        }
        return result;
    }

    /**
     * Accepts a batch of NOXMOBI ads. Each title is read from AdPlacementManager's cache by ad id.
     * Ads with an empty title, or with a title already held by another NOXMOBI ad, are skipped.
     * Because accepted ads are added as the loop goes, a second ad with the same title in the same
     * batch is also skipped.
     */
    private void addNoxmobiAds(List<NativeAd> nativeAds) {
        if (null == nativeAds || nativeAds.size() == 0) {
            return;
        }
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeAd nativeAd = nativeAds.get(i);
            String placementId = nativeAd.getPlacementId();
            String title = AdPlacementManager.getInstance().getNativeAd(nativeAd.getAdId()).getTitle();
            boolean commond = hasDuplicateAd(NOXMOBI_SOURCE, title);
            Logger.logError(TAG, "placement::" + placementId + "----hasCommonAd:::" + commond);
            if (!TextUtils.isEmpty(title)) {
                if (!commond) {
                    // Removing the placement keeps it out of later rounds.
                    if (runPlacements.contains(placementId)) {
                        runPlacements.remove(placementId);
                    }
                    MultiTemplateNativeEntity entity = new MultiTemplateNativeEntity();
                    entity.setNativeAd(nativeAd);
                    entity.setGetOrFinish(true);
                    entity.setAdSource(NOXMOBI_SOURCE);
                    entity.setPlacementId(placementId);
                    multiTemplateEntities.add(entity);
                }
            }
        }
    }

    /**
     * Accepts one AdMob or Facebook ad. Its title is read from the SDK object cached by ad id: the
     * headline for AdMob, the advertiser name for Facebook. The ad is kept only if that title is
     * not empty and no ad of the same source already has it. Ads of any other source type are
     * never saved.
     */
    private void addThirdPartyNativeAd(NativeAd nativeAd) {
        if (null == nativeAd) {
            return;
        }

        String placementId = nativeAd.getPlacementId();
        String id = nativeAd.getAdId();
        String storageType = nativeAd.getSourceType();
        boolean canSave = false;
        switch (storageType) {

            case AD_MOB_SOURCE:
                UnifiedNativeAd unifiedNative = AdPlacementManager.getInstance().getUnifiedNativeAd(id);
                String title1 = unifiedNative.getHeadline();
                if (!TextUtils.isEmpty(title1)) {
                    boolean commond = hasDuplicateAd(AD_MOB_SOURCE, title1);
                    if (!commond) {
                        if (runPlacements.contains(placementId)) {
                            runPlacements.remove(placementId);
                        }
                        if (!filledPlacements.contains(placementId)) {
                            filledPlacements.add(placementId);
                        }
                        canSave = true;
                    }
                }
                break;
            case AUDIENCE_NETWORK_SOURCE:
                com.facebook.ads.NativeAd facebookNative = AdPlacementManager.getInstance().getFacebookNativeAd(id);
                String title = facebookNative.getAdvertiserName();
                if (!TextUtils.isEmpty(title)) {
                    boolean commond = hasDuplicateAd(AUDIENCE_NETWORK_SOURCE, title);
                    if (!commond) {
                        if (runPlacements.contains(placementId)) {
                            runPlacements.remove(placementId);
                        }
                        if (!filledPlacements.contains(placementId)) {
                            filledPlacements.add(placementId);
                        }
                        canSave = true;
                    }
                }
                break;
            default:
                break;
        }
        // Only an ad accepted in the switch is recorded, tagged with its own source type so later
        // duplicate checks compare it against ads of the same source.
        if (canSave) {
            MultiTemplateNativeEntity entity = new MultiTemplateNativeEntity();
            entity.setNativeAd(nativeAd);
            entity.setGetOrFinish(true);
            entity.setAdSource(storageType);
            entity.setPlacementId(placementId);
            multiTemplateEntities.add(entity);
        }
    }

    /**
     * Linear scan that returns the first accepted ad for the placement, or null.
     */
    private NativeAd findNativeAdByPlacement(String placementId) {
        for (int i = 0; i < multiTemplateEntities.size(); i++) {
            MultiTemplateNativeEntity entity = multiTemplateEntities.get(i);
            if (placementId.equals(entity.getPlacementId())) {
                return entity.getNativeAd();
            }
        }
        return null;
    }

    // Whether an ad of the same source with the same title is already collected.
    private boolean hasDuplicateAd(String sourceType, String title) {
        // Looks only at entries whose source type equals sourceType, and reads each entry's title
        // again from the per-source cache. The scan does not stop at the first match, but once the
        // result is true it stays true. Source types outside the three known ones never match.
        boolean result = false;
        for (int i = 0; i < multiTemplateEntities.size(); i++) {
            NativeAd nativeAd = multiTemplateEntities.get(i).getNativeAd();
            String id = nativeAd.getAdId();
            String storageType = nativeAd.getSourceType();
            if (storageType.equals(sourceType)) {
                switch (sourceType) {
                    case AD_MOB_SOURCE:
                        UnifiedNativeAd admobNative = AdPlacementManager.getInstance().getUnifiedNativeAd(id);
                        String title1 = admobNative.getHeadline();
                        if (!TextUtils.isEmpty(title1)) {
                            if (title1.equals(title)) {
                                result = true;
                            }
                        }
                        break;
                    case AUDIENCE_NETWORK_SOURCE:
                        com.facebook.ads.NativeAd facebookNative = AdPlacementManager.getInstance().getFacebookNativeAd(id);
                        String title2 = facebookNative.getAdvertiserName();
                        if (!TextUtils.isEmpty(title2)) {
                            if (title2.equals(title)) {
                                result = true;
                            }
                        }
                        break;
                    case NOXMOBI_SOURCE:
                        String title3 = AdPlacementManager.getInstance().getNativeAd(id).getTitle();
                        if (!TextUtils.isEmpty(title3)) {
                            if (title3.equals(title)) {
                                result = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Turns internal native ads into the exported AiadNative type. A null list gives null, and
     * null entries are left out. Only the first image URL is kept. An empty rating becomes 0, and
     * a rating that is not a number makes Float.valueOf throw NumberFormatException.
     */
    private List<AiadNative> convertToAiadNatives(List<NativeAd> sources) {
        List<AiadNative> list = null;
        if (sources == null) {
            return null;
        }

        list = new ArrayList<AiadNative>();
        for (NativeAd dest : sources) {
            if (dest != null) {
                AiadNative src = new AiadNative();
                src.setPlacementId(dest.getPlacementId());
                src.setTitle(dest.getTitle());
                src.setAdId(dest.getAdId());
                ArrayList<String> img = dest.getImageUrls();
                if (img != null && !img.isEmpty()) {
                    src.setImageUrl(img.get(0));
                }
                src.setIconUrl(dest.getIconUrl());
                src.setDesc(dest.getDesc());
                src.setRating(TextUtils.isEmpty(dest.getRating()) ? 0F : Float.valueOf(dest.getRating()));
                src.setLinkUrl(dest.getLinkUrl());
                list.add(src);
                Logger.logError(TAG, "parseNativeAdToExport------placementId:::" + src.getPlacementId());
            }

        }

        return list;
    }

    /**
     * Code 0 is the success code; loadTemplateNative's chain treats any other code as failure.
     */
    private NoxEvent successEvent() {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(0);
        return noxEvent;
    }

    private NoxEvent buildErrorEvent(int code, String msg) {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(code);
        noxEvent.setMessage(msg);
        return noxEvent;
    }

    /**
     * Index of the next video unit to try. It goes up by one for every unit tried and carries over
     * between calls on this instance.
     */
    private int videoLoadTimes = 0;

    /**
     * Tries the placement's units in order until one returns a video. Example with 3 units: unit 0
     * fails, the counter becomes 1, and the method calls itself for unit 1. When unit 2 fails the
     * counter is 3, equal to the size, so that unit's error code and message go to the callback.
     */
    public void loadFullScreenVideo(final PlacementEntity placementEntity, final VideoLoadListener callback) {
        if (placementEntity==null){
            if(callback != null){
                callback.onLoadFailed(-1,"placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> units = AdapterManager.getInstance().getAdUnits(placementId);
        if (null == units || units.size() == 0) {
            if (null != callback) {
                callback.onLoadFailed(-1, "placement has not support NetWork");
            }
        } else {
            Logger.logError(TAG, "loadFullScreenVideo  loadTimes :" + videoLoadTimes + "---support size:" + units.size());
            // If the counter has already reached the unit count, the call returns without any
            // callback.
            if (videoLoadTimes < units.size()) {
                AdUnitEntity entity = units.get(videoLoadTimes);
                String adSource = entity.getAdSource();
                AbstractAdapter adAdapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
                if (null != adAdapter) {
                    // The availability listener only logs.
                    adAdapter.init(placementId, adManager, entity, new VideoPlacementListener() {
                        @Override
                        public void onVideoPlacementAvailableListener(String id, boolean isAvailable) {
                            Logger.logError(TAG, "video onVideoPlacementAvailableListener---placementId:" + id + "---isAvailable:" + isAvailable);

                        }
                    });
                    Logger.logError(TAG, "loadFullScreenVideo loadAd---adapter:" + adAdapter.getAdapterName() + "----placementId\uff1a" + placementId + "---sourceId:" + entity.getSourceId());
                    // A null request is passed; the adapter gets what it needs from
                    // placementEntity.
                    adAdapter.loadFullScreenVideo(null, placementEntity, new VideoLoadListener() {
                        @Override
                        public void onLoadSuccess(VideoAd videoAd) {
                            Logger.logError(TAG, "loadFullScreenVideo load  success");
                            videoLoadTimes = videoLoadTimes + 1;
                            Logger.logError(TAG, "loadFullScreenVideo load  success11111");
                            // A success callback with a null ad is treated as a failure of that
                            // unit, and the final report is "no fill".
                            if (null != videoAd) {
                                Logger.logError(TAG, "loadFullScreenVideo load  success222222");
                                if (null != callback) {
                                    Logger.logError(TAG, "loadFullScreenVideo load  success33333");
                                    callback.onLoadSuccess(videoAd);
                                }

                            } else {
                                if (units.size() == videoLoadTimes) {
                                    if (null != callback) {
                                        callback.onLoadFailed(-1, "no fill");
                                    }
                                } else if (units.size() > videoLoadTimes) {
                                    loadFullScreenVideo(placementEntity, callback);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(int resultCode, String message) {
                            Logger.logError(TAG, "loadFullScreenVideo load  failed");
                            videoLoadTimes = videoLoadTimes + 1;
                            if (units.size() == videoLoadTimes) {
                                if (null != callback) {
                                    callback.onLoadFailed(resultCode, message);
                                }
                            } else if (units.size() > videoLoadTimes) {
                                loadFullScreenVideo(placementEntity, callback);
                            }
                        }
                    });
                } else {
                    // A source without an adapter is skipped like a failed unit; if it was the
                    // last unit, the report is "no support adapter".
                    Logger.logError(TAG, "loadFullScreenVideo load  failed adapter null");
                    videoLoadTimes = videoLoadTimes + 1;
                    if (units.size() > videoLoadTimes) {
                        loadFullScreenVideo(placementEntity, callback);
                    } else {
                        if (units.size() == videoLoadTimes) {
                            if (null != callback) {
                                callback.onLoadFailed(-1, "no support adapter");
                            }

                        }
                    }
                }

            }

        }

    }

    /**
     * Index of the next interstitial unit to try; it carries over between calls in the same way as
     * videoLoadTimes.
     */
    private int interstitialLoadTimes = 0;

    /**
     * Same waterfall as loadFullScreenVideo for interstitials: each failure or null ad moves to
     * the next unit, and the last unit's outcome is reported.
     */
    public void loadInterstitial(final PlacementEntity placementEntity, final InterstitialLoadListener callback) {
        if (placementEntity==null){
            if(callback != null){
                callback.onInterstitialLoadFailed(-1,"placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> units = AdapterManager.getInstance().getAdUnits(placementId);
        if (null == units || units.size() == 0) {
            if (null != callback) {
                callback.onInterstitialLoadFailed(-1, "placement has not support NetWork");
            }
        } else {
            Logger.logError(TAG, "loadInterstitial  loadTimes :" + interstitialLoadTimes + "---support size:" + units.size());
            // A counter already at the unit count means no load and no callback.
            if (interstitialLoadTimes < units.size()) {
                AdUnitEntity entity = units.get(interstitialLoadTimes);
                String adSource = entity.getAdSource();
                AbstractAdapter adAdapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
                if (null != adAdapter) {
                    // Initialised without a placement listener, unlike the video loads.
                    adAdapter.init(placementId, adManager, entity, null);
                    Logger.logError(TAG, "loadInterstitial loadAd---adapter:" + adAdapter.getAdapterName() + "----placementId\uff1a" + placementId + "---sourceId:" + entity.getSourceId());
                    adAdapter.loadInterstitialAd(null, placementEntity, new InterstitialLoadListener() {
                        @Override
                        public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                            Logger.logError(TAG, "loadInterstitial load  success");
                            interstitialLoadTimes = interstitialLoadTimes + 1;
                            if (null != interstitialAd) {
                                if (null != callback) {
                                    callback.onInterstitialLoadSuccess(interstitialAd);
                                }
                            } else {
                                if (units.size() == interstitialLoadTimes) {
                                    if (null != callback) {
                                        callback.onInterstitialLoadFailed(-1, "no fill");
                                    }
                                } else if (units.size() > interstitialLoadTimes) {
                                    loadInterstitial(placementEntity, callback);
                                }
                            }

                        }

                        @Override
                        public void onInterstitialLoadFailed(int resultCode, String message) {
                            Logger.logError(TAG, "loadInterstitial load  failed");
                            interstitialLoadTimes = interstitialLoadTimes + 1;
                            if (units.size() == interstitialLoadTimes) {
                                if (null != callback) {
                                    callback.onInterstitialLoadFailed(resultCode, message);
                                }
                            } else if (units.size() > interstitialLoadTimes) {
                                loadInterstitial(placementEntity, callback);
                            }
                        }
                    });
                } else {
                    // A missing adapter uses up a unit index and skips to the next one.
                    Logger.logError(TAG, "loadInterstitial load  failed adapter null");
                    interstitialLoadTimes = interstitialLoadTimes + 1;
                    if (units.size() > interstitialLoadTimes) {
                        loadInterstitial(placementEntity, callback);
                    } else {
                        if (units.size() == interstitialLoadTimes) {
                            if (null != callback) {
                                callback.onInterstitialLoadFailed(-1, "no support adapter");
                            }

                        }
                    }
                }

            }
        }
    }

    /**
     * Index of the next rewarded video unit to try; it follows the same rules as the other load
     * counters.
     */
    private int rewardedLoadTimes = 0;

    /**
     * Same waterfall for rewarded video. Example with 2 units: the first returns a null ad, the
     * counter becomes 1 and unit 1 is tried; if that fails the counter is 2 and its error goes to
     * the callback.
     */
    public void loadRewardedVideo(final PlacementEntity placementEntity, final VideoLoadListener callback) {
        if (placementEntity==null){
            if(callback != null){
                callback.onLoadFailed(-1,"placement must not be null");
            }
            return;
        }
        String placementId = placementEntity.getPlacementId();
        List<AdUnitEntity> units = AdapterManager.getInstance().getAdUnits(placementId);
        if (null == units || units.size() == 0) {
            if (null != callback) {
                callback.onLoadFailed(-1, "placement has not support NetWork");
            }
        } else {
            if (rewardedLoadTimes < units.size()) {
                AdUnitEntity entity = units.get(rewardedLoadTimes);
                String adSource = entity.getAdSource();
                AbstractAdapter adAdapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
                if (null != adAdapter) {
                    // The availability listener only logs.
                    adAdapter.init(placementId, adManager, entity, new VideoPlacementListener() {
                        @Override
                        public void onVideoPlacementAvailableListener(String id, boolean isAvailable) {
                            Logger.logError(TAG, "rewarded onVideoPlacementAvailableListener---placementId:" + id + "---isAvailable:" + isAvailable);
                        }
                    });
                    adAdapter.loadRewardedVideo(null, placementEntity, new VideoLoadListener() {
                        @Override
                        public void onLoadSuccess(VideoAd rewardedVideoAd) {
                            rewardedLoadTimes = rewardedLoadTimes + 1;
                            if (null != rewardedVideoAd) {
                                if (null != callback) {
                                    callback.onLoadSuccess(rewardedVideoAd);
                                }
                            } else {
                                if (units.size() == rewardedLoadTimes) {
                                    if (null != callback) {
                                        callback.onLoadFailed(-1, "no fill");
                                    }

                                } else if (units.size() > rewardedLoadTimes) {
                                    loadRewardedVideo(placementEntity, callback);
                                }
                            }

                        }

                        @Override
                        public void onLoadFailed(int resultCode, String message) {
                            rewardedLoadTimes = rewardedLoadTimes + 1;
                            if (units.size() == rewardedLoadTimes) {
                                if (null != callback) {
                                    callback.onLoadFailed(resultCode, message);
                                }
                            } else if (units.size() > rewardedLoadTimes) {
                                loadRewardedVideo(placementEntity, callback);
                            }

                        }
                    });
                } else {
                    // A missing adapter moves on to the next unit; after the last one the callback
                    // gets "no support adapter".
                    rewardedLoadTimes = rewardedLoadTimes + 1;
                    if (units.size() > rewardedLoadTimes) {
                        loadRewardedVideo(placementEntity, callback);
                    } else {
                        if (units.size() == rewardedLoadTimes) {
                            if (null != callback) {
                                callback.onLoadFailed(-1, "no support adapter");
                            }

                        }
                    }
                }

            }
        }
    }

    /**
     * The banner setters provide the state that loadBannerAd and its callbacks read; they must be
     * called before loadBannerAd.
     */
    public void setAdRequest(StatusEntity adRequest) {
        this.adRequest = adRequest;
    }

    public void setPlacement(PlacementEntity placement) {
        this.placement = placement;
    }

    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void setBannerLoadListener(BannerEventListener listener) {
        this.bannerLoadListener = listener;
    }

    /**
     * Index of the next banner unit to try. It is increased before each adapter load and set back
     * to 0 on a load or after the last unit fails.
     */
    private int bannerLoadTimes = 0;
    /**
     * Counts full passes through the banner units that ended in failure.
     */
    private int bannerResetTimes = 0;
    private boolean bannerFirstLoad = true;

    /**
     * Tries the placement's banner units in order, starting from bannerLoadTimes. Example with 2
     * units: the first call uses unit 0 and the counter becomes 1. If it fails, 1 < 2, so unit 1
     * is tried and the counter becomes 2. If that fails too, the counter goes back to 0 and the
     * error is reported. Code 2007 means there are no units, and 2008 means the counter is already
     * past the end.
     */
    public void loadBannerAd() {
        Logger.logError(TAG, "loadBannerAd---bannerLoadTimes:" + bannerLoadTimes);

        List<AdUnitEntity> adUnits = AdapterManager.getInstance().getAdUnits(placement.getPlacementId());
        if (adUnits == null || adUnits.size() == 0) {
            if (bannerListener != null) {
                bannerListener.onError(2007, ErrorMessages.describe(context, 2007));
            }
            return;
        }
        if ((bannerLoadTimes) >= adUnits.size()) {
            if (bannerListener != null) {
                bannerListener.onError(2008, ErrorMessages.describe(context, 2008));
            }
            return;
        }
        bannerFirstLoad = false;
        final AdUnitEntity adUnitEntity = adUnits.get(bannerLoadTimes);
        final String adSource = adUnitEntity.getAdSource();
        // Increased before the asynchronous load, so the failure callback sees the index of the
        // next unit.
        ++bannerLoadTimes;
        AbstractAdapter adapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
        if (adapter != null) {

            adapter.init(placement.getPlacementId(), adManager, adUnitEntity, null);
            Logger.logError(TAG, "loadBannerAd---placementId:::" + placement.getPlacementId() + "---source::" + adSource + "----adAdapter:" + adapter.getAdapterName());

            adapter.loadBannerAd(adRequest, placement, bannerView, new BannerAdListener() {
                @Override
                public void onBannerLoaded(BannerAd bannerAd) {
                    // A load callback with a null banner sends no callback at all.
                    if (bannerAd != null) {
                        // Both counters go back to zero so the next loadBannerAd starts again at
                        // the first unit.
                        bannerLoadTimes = 0;
                        bannerResetTimes = 0;
                        AiadBanner aiadBanner = new AiadBanner();
                        aiadBanner.setAdId(bannerAd.getAdId());
                        aiadBanner.setPlacementId(bannerAd.getPlacementId());
                        aiadBanner.setAdType(bannerAd.getAdType());
                        if (bannerLoadListener != null) {
                            bannerLoadListener.onEvent(successEvent(), aiadBanner);
                        }
                        if (bannerListener != null) {
                            bannerListener.onLoad(aiadBanner);
                        }
                        // Any exception thrown while showing is reported to bannerListener as
                        // "show error" instead of reaching the adapter.
                        try {
                            if (null != bannerView) {
                                showBannerAd(bannerAd);
                            }

                        } catch (Exception e) {
                            if (bannerListener != null) {
                                bannerListener.onError(-1, "show error");
                            }
                        }
                    }
                }

                @Override
                public void onBannerFailed(int code, String msg) {
                    Logger.logError(TAG, "onAdError----bannerLoadTimes:" + bannerLoadTimes + "---adapter:" + adSource + "---placementId:" + placement.getPlacementId());
                    // Units are left, so the next one is tried. Otherwise the counter is reset and
                    // the last unit's error is reported.
                    if (bannerLoadTimes < adUnits.size()) {
                        loadBannerAd();
                    } else {
                        Logger.logError(TAG, "onAdError---reset");
                        bannerLoadTimes = 0;
                        bannerResetTimes++;
                        if (bannerListener != null) {
                            bannerListener.onError(code, msg);
                        } else {
                            // Without a bannerListener, the failure goes to the SplashListener
                            // that adManager holds for this placement.
                            SplashListener splashListener = adManager.getAdListener(placement.getPlacementId());
                            if (splashListener != null) {
                                splashListener.onError(code, msg);
                            }
                        }
                    }
                }

                @Override
                public void onBannerShown() {
                    if (bannerListener != null) {
                        bannerListener.onShow();
                    } else {
                        // With no bannerListener, the show event goes to the placement's
                        // SplashListener found through the main context; it is dropped if that
                        // context or the placement is null.
                        MainContext adManagerContext = (MainContext) ContextRegistry.getMainContext();
                        if (adManagerContext == null || placement == null) {
                            return;
                        }
                        SplashListener splashListener = adManagerContext.getAdListener(placement.getPlacementId());
                        if (splashListener != null) {
                            splashListener.onShow();
                        }
                    }
                }

                @Override
                public void onBannerClosed() {
                    if (bannerListener != null) {
                        // A close event is passed to bannerListener as onClick, or to the splash
                        // listener as onClose.
                        bannerListener.onClick();
                    } else {
                        MainContext adManagerContext = (MainContext) ContextRegistry.getMainContext();
                        if (adManagerContext == null || placement == null) {
                            return;
                        }
                        SplashListener splashListener = adManagerContext.getAdListener(placement.getPlacementId());
                        if (splashListener != null) {
                            splashListener.onClose();
                        }
                    }
                }
            });
        } else {
            Logger.logError(TAG, "onAdapter empty ----bannerLoadTimes:" + bannerLoadTimes);
            // A source without an adapter is skipped, the same way as a failed load.
            if (bannerLoadTimes < adUnits.size()) {
                loadBannerAd();
            } else if (bannerLoadTimes == adUnits.size()) {
                bannerLoadTimes = 0;
                bannerResetTimes++;
                if (null != bannerListener) {
                    bannerListener.onError(-1, "no fill");
                }
            }
        }

    }

    /**
     * Renders a loaded banner in bannerView. Source, ad id and placement must all be non-empty,
     * and only the AdMob, Facebook and NOXMOBI sources are rendered. The view's show, close and
     * error events go to bannerListener, with close passed on as onClick.
     */
    private void showBannerAd(BannerAd bannerAd) {
        if (bannerView == null) {
            if (bannerListener != null) {
                bannerListener.onError(-1, "banner view is null");
            }
            return;
        }
        String source = bannerAd.getSourceType();
        String adId = bannerAd.getAdId();
        // This local placement string hides the placement field inside this method.
        String placement = bannerAd.getPlacementId();
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(placement)) {
            if (bannerListener != null) {
                bannerListener.onError(-1, "ad source param error");
            }
            return;
        }

        switch (source) {
            case AD_MOB_SOURCE:
            case AUDIENCE_NETWORK_SOURCE:
            case NOXMOBI_SOURCE:
                AiadBanner aiadBanner = new AiadBanner();
                aiadBanner.setPlacementId(bannerAd.getPlacementId());
                aiadBanner.setAdType(bannerAd.getAdType());
                aiadBanner.setAdId(bannerAd.getAdId());
                bannerView.loadBanner(aiadBanner, new SplashListener() {

                    @Override
                    public void onShow() {
                        if (bannerListener != null) {
                            bannerListener.onShow();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (bannerListener != null) {
                            bannerListener.onClick();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (bannerListener != null) {
                            bannerListener.onError(code, msg);
                        }
                    }
                });
                break;

            default:
                if (bannerListener != null) {
                    bannerListener.onError(-1, "ad source not support");
                }
                break;
        }
    }

    /**
     * Starts loading popular game ads, but only in popular mode, so setPopularMode(true) must be
     * called first. If no popular game context is registered, the load counts as done with no ads.
     * If the multi-template result is already ready, this callback fills the empty placements and
     * delivers it through fetchCallback.
     */
    public void loadPopularGameAds(int loadCount) {
        if (this.popularMode) {
            PopularGameContext popularGameContext = (PopularGameContext) ContextRegistry.getContext("aiad_popular_game_context");
            if (null == popularGameContext) {
                // Marking the load done lets a multi-template load that finishes later deliver at
                // once.
                this.popularLoaded = true;
            } else {
                popularGameContext.loadPopularGames(loadCount, new NativeListListener() {
                    @Override
                    public void onNativeLoaded(List<NativeAd> nativeAds) {
                        if (nativeAds != null) {
                            // Ads from each callback are added to the list.
                            popularAds.addAll(nativeAds);
                        }
                        popularLoaded = true;
                        if (resultReady) {
                            // Filling is skipped when no popular ads arrived, but the result is
                            // still delivered.
                            if (popularAds.size() > 0) {
                                fillExtraAds();

                            }
                            if (fetchCallback != null) {
                                fetchCallback.onEvent(successEvent(), convertToAiadNatives(extraAds));
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Must be set before loadMultiTemplateNative and loadPopularGameAds, because both read it to
     * decide whether to wait.
     */
    public void setPopularMode(boolean popular) {
        this.popularMode = popular;
    }

    // Placements left without an ad get one of the popular game ads instead.
    private void fillExtraAds() {
        // Copies extraAds first, so placements filled during this call are not searched again.
        // Each placement in allPlacements that has no ad takes the next popular ad in order. That
        // ad is changed in place: it gets the placement id, EXTRA_SOURCE and template type 1, is
        // appended to extraAds and is stored in AdPlacementManager. Example: placements [A, B, C],
        // extraAds holds B, popular ads [p0, p1]: A gets p0 and C gets p1. If there are fewer
        // popular ads than gaps, the later gaps stay empty.
        List<NativeAd> result = new ArrayList<NativeAd>();
        result.addAll(extraAds);
        int popularAdsIndex = 0;
        for (int i = 0; i < allPlacements.size(); i++) {
            String placementId = allPlacements.get(i);
            if (!containsPlacement(result, placementId)) {
                if (popularAdsIndex < popularAds.size()) {
                    NativeAd ad = popularAds.get(popularAdsIndex);
                    ad.setPlacementId(placementId);
                    ad.setSourceType(EXTRA_SOURCE);
                    ad.setTemplateType(1);
                    extraAds.add(ad);
                    AdPlacementManager.getInstance().putNativeAd(placementId, ad);
                    popularAdsIndex++;
                }
            }
        }
    }

    /**
     * Matches by placement id and stops at the first match.
     */
    private boolean containsPlacement(List<NativeAd> list, String placementId) {
        boolean result = false;
        for (int j = 0; j < list.size(); j++) {
            NativeAd nativeAd = list.get(j);
            if (nativeAd.getPlacementId().equals(placementId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Number of template native results received, which is also the index of the next unit to try.
     * It is an instance field, so its value carries over between loadTemplateNative calls.
     */
    private int templateLoadTimes = 0;

    /**
     * Tries the placement's template units one after another until one succeeds. Example with 3
     * units: unit 0 fails and the count becomes 1, so unit 1 is tried. Unit 1 fails and the count
     * becomes 2, so unit 2 is tried. Unit 2 fails and the count becomes 3, which is at least the
     * size, so code 2008 is reported.
     */
    public void loadTemplateNative(final boolean primaryImage, final StatusEntity adRequest, PlacementEntity placement, final int adCount,
                                   final NativeEventListener eventListener) {
        Logger.logError(TAG,"loadTemplateNative start NormalMode");
        String placementId = placement.getPlacementId();
        final List<AdUnitEntity> adUnits = AdapterManager.getInstance().getAdUnits(placementId);
        if (adUnits == null || adUnits.size() == 0) {
            if (eventListener != null) {
                eventListener.onEvent(buildErrorEvent(2007,
                        ErrorMessages.describe(context, 2007)), null);
            }
            return;
        }

        // The first attempt always uses unit 0; the counter decides only which unit is tried next.
        loadTemplateFromAdapter(primaryImage,adUnits.get(0), adRequest, placement, adCount, new NativeEventListener() {
            @Override
            public void onEvent(NoxEvent noxEvent, AiadNative aiadNative) {
                templateLoadTimes = templateLoadTimes + 1;
                Logger.logError(TAG," load NextTemplateNative result:" + templateLoadTimes);
                if (noxEvent.getCode() == 0) {
                    if (eventListener != null) {
                        eventListener.onEvent(noxEvent, aiadNative);
                    }
                } else {
                    if (templateLoadTimes >= adUnits.size()) {
                        if (eventListener != null) {
                            eventListener.onEvent(buildErrorEvent(2008,
                                    ErrorMessages.describe(context, 2008)), null);
                        }
                    } else {
                        AdUnitEntity nextAdUnitEntity = adUnits.get(templateLoadTimes);
                        // Passing this, the anonymous listener, means each following unit reports
                        // back to the same handler, which keeps the chain going.
                        loadTemplateFromAdapter(primaryImage,nextAdUnitEntity, adRequest, placement, adCount, this);
                    }
                }
            }
        });
    }

    /**
     * Loads one template native ad from a single unit and reports one event to eventListener. A
     * missing adapter is reported at once as -1, so the caller moves on to the next unit.
     */
    private void loadTemplateFromAdapter(final boolean primaryImage,AdUnitEntity adUnit, StatusEntity adRequest, PlacementEntity placement, int adCount, final NativeEventListener eventListener) {
        final String placementId = placement.getPlacementId();
        String adSource = adUnit.getAdSource();
        AbstractAdapter adAdapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
        Logger.logError(TAG, "adapter name::::" + (adAdapter == null ? null : adAdapter.getAdapterName()) + "---source::::" + adSource);
        if (adAdapter != null) {
            adAdapter.init(placementId, adManager, adUnit, null);
            Logger.logError(TAG, "loadTemplate====" + adAdapter.getAdapterName() + "---adSource:" + adSource);
            // Each event looks up the main context again and forwards to the placement's template
            // native listener. A click is passed on as onClose.
            adAdapter.registerNativeStateListener(placementId, new com.talvirio.sdk.ads.listener.BannerListener() {
                @Override
                public void onBannerShown() {
                    MainContext adManagerContext = (MainContext) ContextRegistry.getMainContext();
                    NativeListener listener = adManagerContext.getTemplateNativeListener(placementId);
                    if (null != listener) {
                        listener.onShow();
                    }
                    Logger.logError(TAG, "onTemplateImpression --- listener : " + listener);
                }

                @Override
                public void onBannerClicked() {
                    MainContext adManagerContext = (MainContext) ContextRegistry.getMainContext();
                    NativeListener listener = adManagerContext.getTemplateNativeListener(placementId);
                    if (null != listener) {
                        listener.onClose();
                    }
                    Logger.logError(TAG, "onTemplateClick");
                }

                @Override
                public void onBannerFailed(int type, String msg) {
                    MainContext adManagerContext = (MainContext) ContextRegistry.getMainContext();
                    NativeListener listener = adManagerContext.getTemplateNativeListener(placementId);
                    if (null != listener) {
                        listener.onError(type, msg);
                    }
                    Logger.logError(TAG, "onTemplateError");
                }

                @Override
                public void onBannerClosed() {
                    Logger.logError(TAG, "onTemplateLoadFailed");
                }
            });
            // Passes primaryImage on to the adapter.
            adAdapter.loadTemplateNative(primaryImage,adRequest, placement, adCount, new NativeAdsListener() {
                @Override
                public void onLoaded(List<NativeAd> nativeAds) {
                    Logger.logError(TAG, "onNativeLoadSuccess");
                    List<AiadNative> list = convertToAiadNatives(nativeAds);
                    // Only the first converted ad is reported; an empty or null result is reported
                    // as -1 "native load error".
                    if (null != list && list.size() > 0) {
                        AiadNative aiadNative = list.get(0);
                        Logger.logError(TAG, "onNativeLoadSuccess---aiadNative:::" + aiadNative);
                        if (null == aiadNative) {
                            if (null != eventListener) {
                                eventListener.onEvent(buildErrorEvent(-1, "native load error"), null);
                            }
                        } else {
                            if (null != eventListener) {
                                eventListener.onEvent(successEvent(), aiadNative);
                            }
                        }
                    } else {
                        if (null != eventListener) {
                            eventListener.onEvent(buildErrorEvent(-1, "native load error"), null);
                        }
                    }

                }

                @Override
                public void onFailed() {
                    // A failure is also reported as -1 "native load error", which makes the chain
                    // in loadTemplateNative try the next unit.
                    if (null != eventListener) {
                        eventListener.onEvent(buildErrorEvent(-1, "native load error"), null);
                    }
                }
            });
        } else {
            if (eventListener != null) {
                eventListener.onEvent(buildErrorEvent(-1, "native load error"), null);
            }
        }
    }
}
