/*
 * Builds one sub-context for each ad format, registers them and this object in a shared registry,
 * and then routes load and show requests for banners, interstitials, videos and native or template
 * ads. Most loads create a new fetcher agent for each request. Show calls walk the placement's ad
 * units in order and pass this object to the first adapter that reports an ad ready. Each show
 * call also stores the caller's listener and sets videoType, so later playback callbacks reach
 * whichever listener the most recent show call stored. Maps keyed by placement id keep splash and
 * template-native listeners so other code can look them up.
 */
package com.talvirio.sdk.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvirio.sdk.NativeCacheExecutor;
import com.talvirio.sdk.NativeCachePool;
import com.talvirio.sdk.NoxmobiAdFetcherAgent;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.actionlog.ActionLogManager;
import com.talvirio.sdk.actionlog.ActionLogReporter;
import com.talvirio.sdk.mediationlog.MediationActionLogger;
import com.talvirio.sdk.mediationlog.MediationLogContext;
import com.talvirio.sdk.ads.banner.BannerContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdapterManager;
import com.talvirio.sdk.ads.init.ConfigInitializer;
import com.talvirio.sdk.ads.interstitial.InterstitialContext;
import com.talvirio.sdk.ads.listener.InterstitialLoadListener;
import com.talvirio.sdk.ads.listener.VideoStateListener;
import com.talvirio.sdk.ads.listener.VideoListener;
import com.talvirio.sdk.ads.listener.VideoLoadListener;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.VideoShowListener;
import com.talvirio.sdk.ads.nativead.NativeAdManager;
import com.talvirio.sdk.ads.nativead.popular.PopularGameContext;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.ads.video.VideoAdHolder;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.DensityUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.ErrorMessages;
import com.talvirio.sdk.export.callback.BannerListener;
import com.talvirio.sdk.export.callback.FullScreenListener;
import com.talvirio.sdk.export.callback.SplashListener;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.callback.FullAdListener;
import com.talvirio.sdk.export.callback.VideoAdListener;
import com.talvirio.sdk.export.callback.BannerEventListener;
import com.talvirio.sdk.export.callback.NativeListEventListener;
import com.talvirio.sdk.export.callback.NativeEventListener;
import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;
import com.talvirio.sdk.export.entity.StatusEntity;
import com.talvirio.sdk.salog.SaLogReporter;
import com.talvirio.sdk.salog.SaProxyContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives adapter playback callbacks itself, through both implemented interfaces, and forwards
 * them to the listener saved by the latest show call.
 */
public class MainContext extends SdkContext implements VideoStateListener, VideoShowListener {
    private final static String TAG = "MainContext";
    private ConfigInitializer initContext;
    private RewardedContext rewardedContext;
    private NativeAdManager nativeContext;
    private VideoAdHolder videoContext;
    private BannerContext bannerContext;

    public BannerContext getBannerContext() {
        return bannerContext;
    }



    private ActionLogReporter actionLogContext;

    private PopularGameContext popularGameContext;
    private InterstitialContext interstitialContext;

    private MediationLogContext mediationActionLogContext;
    private SaProxyContext saProxyContext;


    private FullAdListener rewardedVideoListener;
    private VideoAdListener fullScreenVideoListener;
    private FullScreenListener interstitialListener;

    /**
     * Static, so the value is shared by every instance; the constructor sets it to 0 only after
     * all sub-contexts and singletons are set up, and isInitialized tests for exactly 0.
     */
    private static int initStatus = 1003;
    private final static int TYPE_REWARDED = 0x00;
    private final static int TYPE_FULL_SCREEN = 0x01;

    /**
     * Selects which stored video listener gets the playback callbacks: TYPE_REWARDED after
     * showRewardedVideo, TYPE_FULL_SCREEN after showFullScreenVideo. The starting value of -1
     * matches neither, so no video callback is forwarded before the first show call.
     */
    private int videoType = -1;

    /**
     * When non-null, loadTemplateAd loads only from ad units whose source equals this string and
     * skips every other unit.
     */
    private String currentAdSource = null;

    /**
     * Sub-contexts are created before the singletons get this reference, so when initStatus turns
     * 0 every getter already returns a built object.
     */
    public MainContext(Context context, KSAppEntity ksAppEntity) {
        super(null, context, ksAppEntity);
        initContexts();
        registerListeners();
        initStatus = 0;
    }

    public boolean isInitialized() {
        return initStatus == 0;
    }

    /**
     * Each sub-context is given this object as its parent and is stored in the registry under a
     * fixed string key, so code that looks one up by key gets the same instance that the getters
     * here return. This object is registered last.
     */
    private void initContexts() {
        initContext = new ConfigInitializer(this, getContext());
        ContextRegistry.putContext("aiad_init_context", initContext);
        rewardedContext = new RewardedContext(this, getContext());
        ContextRegistry.putContext("aiad_rewarded_context", rewardedContext);
        actionLogContext = new ActionLogReporter(this, getContext());
        ContextRegistry.putContext("aiad_action_log_context", actionLogContext);
        nativeContext = new NativeAdManager(this, getContext());
        ContextRegistry.putContext("aiad_native_context", nativeContext);
        videoContext = new VideoAdHolder(this, getContext());
        ContextRegistry.putContext("aiad_video_context", videoContext);

        saProxyContext = new SaProxyContext(this, getContext());
        ContextRegistry.putContext("aiad_sa_proxy_context", saProxyContext);

        mediationActionLogContext = new MediationLogContext(this, getContext());
        ContextRegistry.putContext("aiad_mediation_action_log_context", mediationActionLogContext);
        popularGameContext = new PopularGameContext(this, getContext());
        ContextRegistry.putContext("aiad_popular_game_context", popularGameContext);
        interstitialContext = new InterstitialContext(this, getContext());
        ContextRegistry.putContext("aiad_interstitial_context", interstitialContext);
        bannerContext = new BannerContext(this, getContext());
        ContextRegistry.putContext("aiad_banner_context", bannerContext);
        ContextRegistry.putContext("aiad_main_context", this);
    }

    /**
     * Hands this context to the action-log, SA-log and mediation-log singletons so their reports
     * can reach the SDK context.
     */
    private void registerListeners() {
        ActionLogManager.getInstance().setSdk(this);
        SaLogReporter.getInstance().setContext(this);
        MediationActionLogger.getInstance().setSdkContext(this);
    }

    public ConfigInitializer getInitContext() {
        return initContext;
    }

    public RewardedContext getRewardedContext() {
        return rewardedContext;
    }

    public NativeAdManager getNativeContext() {
        return nativeContext;
    }

    public VideoAdHolder getVideoContext() {
        return videoContext;
    }

    public PopularGameContext getPopularGameContext() {
        return popularGameContext;
    }

    public InterstitialContext getInterstitialContext() {
        return interstitialContext;
    }

    public void onRelease() {

    }

    public void setCurrentAdSource(String adSource) {
        this.currentAdSource = adSource;
    }

    /**
     * Splash listeners keyed by placement id; putAdListener replaces any listener already stored
     * for the same id.
     */
    private Map<String, SplashListener> adListeners = new HashMap<>();

    // template nativeAd listener

    private Map<String, NativeListener> templateNativeListeners = new HashMap<>();

    /**
     * A later call with the same placement id overwrites the earlier listener.
     */
    public void putAdListener(String placementId, SplashListener listener) {
        adListeners.put(placementId, listener);
    }

    public void removeAdListener(String placementId) {
        if (adListeners.containsKey(placementId)) {
            adListeners.remove(placementId);
        }
    }

    /**
     * Returns null for a null or empty id and for an id that has no listener stored, so callers
     * must null-check the result.
     */
    public SplashListener getAdListener(String placementId) {
        SplashListener listener = null;
        if (!TextUtils.isEmpty(placementId)) {
            if (adListeners.containsKey(placementId)) {
                listener = adListeners.get(placementId);
            }
        }
        return listener;
    }

    /**
     * Turns the banner size code returned by getStatus into a width and height in dp, held in the
     * primary and secondary codes, then has a new fetcher agent load a banner with them. Codes 1
     * to 3 are fixed sizes; code 4 sizes to the screen; any other code yields an error event with
     * code -1 and no request.
     */
    public void loadCustomSizeBanner(StatusEntity statusEntity, PlacementEntity placement, final BannerEventListener listener) {
        if (statusEntity == null) {
            statusEntity = new StatusEntity();
        }
        switch (statusEntity.getStatus()) {
            case 1:
                statusEntity.setPrimaryCode(320);
                statusEntity.setSecondaryCode(50);
                break;
            case 2:
                statusEntity.setPrimaryCode(320);
                statusEntity.setSecondaryCode(100);
                break;
            case 3:
                statusEntity.setPrimaryCode(300);
                statusEntity.setSecondaryCode(250);
                break;
            case 4:
                // Sizing uses this SDK context's resources rather than a view's, because this
                // method has no view to take them from.
                Context context = this.context;
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int widthDp = (int) DensityUtils.pxToDp(context, displayMetrics.widthPixels);
                int heightDp = (int) DensityUtils.pxToDp(context, displayMetrics.heightPixels);
                Logger.logDebug(TAG, "smart banner resize before---widthDp:" + widthDp + "---heightDp:" + heightDp);
                // Smart height depends on screen height in dp: 400 or less gives 32, more than 720
                // gives 90, anything in between keeps 50. For example, a height of 640 dp gives
                // 360 by 50 on a 360 dp wide screen, and exactly 720 dp still gives 50.
                int smartHeightDp = 50;
                if (heightDp <= 400) {
                    smartHeightDp = 32;
                } else if (heightDp > 720) {
                    smartHeightDp = 90;
                }
                statusEntity.setPrimaryCode(widthDp);
                statusEntity.setSecondaryCode(smartHeightDp);
                Logger.logDebug(TAG, "smart banner resize after---widthDp:" + widthDp + "---heightDp:" + smartHeightDp);
                break;
            default:
                // Setting the entity to null marks the size as unsupported for the check below.
                statusEntity = null;
                break;
        }
        if (statusEntity == null) {
            if (listener != null) {
                NoxEvent noxEvent = createErrorEvent(-1, "don't support set custom size");
                listener.onEvent(noxEvent, null);
            }
        } else {
            NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
            agent.setAdRequest(statusEntity);
            agent.setPlacement(placement);
            agent.setBannerLoadListener(listener);
            agent.loadBannerAd();
        }
    }

    /**
     * Same size table as loadCustomSizeBanner, but the size code comes from the banner view and
     * the metrics from the view's own context. On success the view is resized, and the agent is
     * stored under the placement id so later banner events can find it. The banner view must be
     * non-null and must already have layout params, because both are read without a check.
     */
    public void loadBannerView(StatusEntity statusEntity, final PlacementEntity placement, final NoxBannerView bannerView, final BannerListener listener) {
        if (statusEntity == null) {
            statusEntity = new StatusEntity();
        }
        // The view's context is used so the dp conversion follows the display the banner is shown
        // on.
        Context context = bannerView.getContext();
        switch (bannerView.getBannerSize()) {
            case 1:
                statusEntity.setPrimaryCode(320);
                statusEntity.setSecondaryCode(50);
                break;
            case 2:
                statusEntity.setPrimaryCode(320);
                statusEntity.setSecondaryCode(100);
                break;
            case 3:
                statusEntity.setPrimaryCode(300);
                statusEntity.setSecondaryCode(250);
                break;
            case 4:
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int widthDp = (int) DensityUtils.pxToDp(context, displayMetrics.widthPixels);
                int heightDp = (int) DensityUtils.pxToDp(context, displayMetrics.heightPixels);
                Logger.logDebug(TAG, "smart banner resize before---widthDp:" + widthDp + "---heightDp:" + heightDp);
                int smartHeightDp = 50;
                if (heightDp <= 400) {
                    smartHeightDp = 32;
                } else if (heightDp > 720) {
                    smartHeightDp = 90;
                }
                statusEntity.setPrimaryCode(widthDp);
                statusEntity.setSecondaryCode(smartHeightDp);
                Logger.logDebug(TAG, "smart banner resize after---widthDp:" + widthDp + "---heightDp:" + smartHeightDp);
                break;
            default:
                statusEntity = null;
                break;
        }
        if (statusEntity == null) {
            if (listener != null) {
                // Unsupported sizes are reported through onError with -1 and no load starts.
                listener.onError(-1, "don't support set custom size");
            }
        } else {
            //重新设置值
            bannerView.getLayoutParams().width = (int) DensityUtils.dpToPx(bannerView.getContext(), statusEntity.getPrimaryCode() + 1);
            // One dp is added to each side before converting to pixels, so size 1 gives a view of
            // 321 by 51 dp in pixels. The explicit layout call applies the new size right away
            // rather than waiting for the next layout pass.
            bannerView.getLayoutParams().height = (int) DensityUtils.dpToPx(bannerView.getContext(), statusEntity.getSecondaryCode() + 1);
            bannerView.layout(0, 0, bannerView.getLayoutParams().width, bannerView.getLayoutParams().height);
            Logger.logDebug(TAG, "bannerview size width:" + bannerView.getLayoutParams().width + "---height:" + bannerView.getLayoutParams().height);
            //创建加载Banner类
            NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
            agent.setAdRequest(statusEntity);
            agent.setPlacement(placement);
            agent.setBannerView(bannerView);
            agent.setBannerListener(listener);
            agent.loadBannerAd();
            // A later load for the same placement id may replace this entry, depending on how
            // putBannerListener stores it.
            AdPlacementManager.getInstance().putBannerListener(placement.getPlacementId(), agent);
        }
    }

    /**
     * Clears the adapter state for the placement before loading, then wraps the caller's listener
     * so a null listener is tolerated on both success and failure.
     */
    public void loadInterstitialAd(final PlacementEntity placementEntity, final InterstitialLoadListener listener) {
        AdapterManager.getInstance().resetPlacement(placementEntity.getPlacementId());
        NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
        agent.loadInterstitial(placementEntity, new InterstitialLoadListener() {
            @Override
            public void onInterstitialLoadSuccess(InterstitialAd ad) {
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(ad);
                }
            }

            @Override
            public void onInterstitialLoadFailed(int code, String msg) {
                if (listener != null) {
                    listener.onInterstitialLoadFailed(code, msg);
                }
            }
        });
    }

    /**
     * Walks the placement's ad units in order and shows through the first adapter that reports an
     * interstitial available, passing this object so onPlayStart, onPlayEnd, onVideoFailed and
     * onVideoClosed reach the stored listener.
     */
    public void showInterstitialAd(PlacementEntity placementEntity, FullScreenListener listener) {
        // Stored before the lookup, so even a failed attempt replaces the listener used by later
        // interstitial callbacks.
        interstitialListener = listener;
        List<AdUnitEntity> allAdapter = AdapterManager.getInstance().getAdUnits(placementEntity.getPlacementId());
        AbstractAdapter adapter = null;
        boolean displayed = false;
        if (allAdapter != null) {
            for (int i = 0; i < allAdapter.size(); i++) {
                Logger.logDebug(TAG, "showInterstitialAd-----allAdapter:" + allAdapter.get(i).getAdSource());
                // The adapter variable is overwritten on every pass, so after the loop it holds
                // the adapter of the shown unit, or otherwise the last unit's, which may be null.
                adapter = AdapterManager.getInstance().getOrCreateAdapter(allAdapter.get(i).getAdSource());
                if (adapter != null) {
                    Logger.logDebug(TAG, "showInterstitialAd---->isAvailable:" + adapter.isInterstitialAvailable(placementEntity.getPlacementId()) + "---->sourceId:" + allAdapter.get(i).getSourceId());
                    if (adapter.isInterstitialAvailable(placementEntity.getPlacementId())) {
                        displayed = true;
                        Logger.logDebug(TAG, "showInterstitialAd");
                        adapter.showInterstitialAd(placementEntity.getPlacementId(), this);
                        break;
                    }else {
                        Logger.logDebug(TAG, "showInterstitialAd===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isInterstitialAvailable(placementEntity.getPlacementId()));
                    }
                }
            }
            // Code 2007 is reported when the last unit checked yields no adapter, and code 2008
            // when an adapter exists but nothing was shown. With units A then B, where A is not
            // ready and B has no adapter, the result is 2007. A null unit list gives -1 with a
            // fixed message instead.
            if (adapter == null) {
                if (listener != null) {
                    listener.onError(2007, ErrorMessages.describe(context, 2007));
                }
            } else if (!displayed && listener != null) {
                listener.onError(2008, ErrorMessages.describe(context, 2008));
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "The Placement has not support NetWork");
            }
        }
    }

    /**
     * Resets the placement's adapter state, then loads a full-screen video through a new agent,
     * with the same null-tolerant wrapper as loadInterstitialAd.
     */
    public void loadVideoAd(PlacementEntity placementEntity, final VideoLoadListener listener) {
        AdapterManager.getInstance().resetPlacement(placementEntity.getPlacementId());
        NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
        agent.loadFullScreenVideo(placementEntity, new VideoLoadListener() {
            @Override
            public void onLoadSuccess(VideoAd ad) {
                if (listener != null) {
                    listener.onLoadSuccess(ad);
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                if (listener != null) {
                    listener.onLoadFailed(code, msg);
                }
            }
        });
    }

    /**
     * Resets the placement's adapter state and loads a rewarded video, passing the caller's
     * listener to the agent unwrapped, so any null handling is left to the agent.
     */
    public void preloadVideoAd(PlacementEntity placementEntity, VideoLoadListener listener) {
        AdapterManager.getInstance().resetPlacement(placementEntity.getPlacementId());
        NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
        agent.loadRewardedVideo(placementEntity, listener);
    }

    /**
     * Sets videoType before anything else, so rewarded callbacks stop forwarding from this point
     * even if no ad is shown. The same ad-unit walk, and the same 2007, 2008 and -1 outcomes,
     * apply as in showInterstitialAd.
     */
    public void showFullScreenVideo(PlacementEntity placementEntity, VideoAdListener listener) {
        videoType = TYPE_FULL_SCREEN;
        fullScreenVideoListener = listener;
        List<AdUnitEntity> allAdapter = AdapterManager.getInstance().getAdUnits(placementEntity.getPlacementId());
        AbstractAdapter adapter = null;
        boolean displayed = false;
        if (allAdapter != null) {
            for (int i = 0; i < allAdapter.size(); i++) {
                Logger.logDebug(TAG, "showFullScreenVideo-----allAdapter:" + allAdapter.get(i).getAdSource());
                adapter = AdapterManager.getInstance().getOrCreateAdapter(allAdapter.get(i).getAdSource());
                if (adapter != null) {
                    Logger.logDebug(TAG, "showFullScreenVideo---->isAvailable:" + adapter.isVideoAvailable(placementEntity.getPlacementId()) + "---->sourceId:" + allAdapter.get(i).getSourceId());
                    if (adapter.isVideoAvailable(placementEntity.getPlacementId())) {
                        // This object becomes the callback target, and events reach the stored
                        // listener only while videoType still equals TYPE_FULL_SCREEN.
                        adapter.showFullScreenVideo(placementEntity.getPlacementId(), this);
                        displayed = true;
                        break;
                    } else {
                        Logger.logDebug("TalviRioSdk", "RewardedVideo===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isRewardedVideoAvailable(placementEntity.getPlacementId()));
                    }
                }
            }
            if (adapter == null) {
                if (listener != null) {
                    listener.onAdFailed(2007, ErrorMessages.describe(context, 2007));
                }
            } else if (!displayed && listener != null) {
                listener.onAdFailed(2008, ErrorMessages.describe(context, 2008));
            }
        } else {
            if (listener != null) {
                listener.onAdFailed(-1, "The Placement has not support NetWork");
            }
        }
    }

    /**
     * Mirror of showFullScreenVideo for rewarded ads: sets videoType to TYPE_REWARDED, keeps the
     * listener, and shows the first ad unit whose adapter reports a rewarded video available.
     */
    public void showRewardedVideo(PlacementEntity placementEntity, FullAdListener listener) {
        videoType = TYPE_REWARDED;
        rewardedVideoListener = listener;
        List<AdUnitEntity> allAdapter = AdapterManager.getInstance().getAdUnits(placementEntity.getPlacementId());
        AbstractAdapter adapter = null;
        boolean displayed = false;
        if (allAdapter != null) {
            for (int i = 0; i < allAdapter.size(); i++) {
                adapter = AdapterManager.getInstance().getOrCreateAdapter(allAdapter.get(i).getAdSource());
                if (adapter != null) {
                    Logger.logDebug(TAG, "showRewardedVideo---->isAvailable:" + adapter.isRewardedVideoAvailable(placementEntity.getPlacementId()) + "---->sourceId:" + allAdapter.get(i).getSourceId());
                    if (adapter.isRewardedVideoAvailable(placementEntity.getPlacementId())) {
                        displayed = true;
                        adapter.showRewardedVideo(placementEntity.getPlacementId(), this);
                        break;
                    }else {
                        Logger.logDebug("TalviRioSdk", "RewardedVideo===>>>" + adapter.getAdapterName() + "Adapter===>>>available:" + adapter.isRewardedVideoAvailable(placementEntity.getPlacementId()));
                    }
                }
            }
            // Code 2007 when the last unit examined had no adapter, code 2008 when adapters
            // existed but none was ready.
            if (adapter == null) {
                if (listener != null) {
                    listener.onAdFailed(2007, ErrorMessages.describe(context, 2007));
                }
            } else {
                if (!displayed && listener != null) {
                    listener.onAdFailed(2008, ErrorMessages.describe(context, 2008));
                }
            }
        } else {
            if (listener != null) {
                listener.onAdFailed(-1, "The Placement has not support NetWork");
            }
        }
    }


    /**
     * Replaces any listener already stored for the pid; a null listener can be stored as well.
     */
    public void registerTemplateNativeListener(String pid, NativeListener listener) {
        templateNativeListeners.put(pid, listener);
        Logger.logDebug(TAG, "registerTemplateNativeListener --- pid:" + pid + "---listener : " + listener);
    }

    public void unregisterTemplateNativeListener(String pid) {
        if (templateNativeListeners.containsKey(pid)) {
            templateNativeListeners.remove(pid);
        }
    }

    /**
     * Returns null for a null or empty pid and for a pid with no entry.
     */
    public NativeListener getTemplateNativeListener(String pid) {
        Logger.logDebug(TAG, "getTemplateNativeListener ---pid:" + pid);
        NativeListener listener = null;
        if (!TextUtils.isEmpty(pid)) {
            Logger.logDebug(TAG, "getTemplateNativeListener ---contains:" + templateNativeListeners.containsKey(pid));
            if (templateNativeListeners.containsKey(pid)) {
                listener = templateNativeListeners.get(pid);
            }
        }
        return listener;
    }

    /**
     * The placement list must be non-null, because its size sets how many popular-game ads the
     * agent loads before the multi-template request.
     */
    public void loadNativeAds(StatusEntity statusEntity, List<String> placementMultiEntityList, int adCount, NativeListEventListener listener,boolean ispopularGame) {
        NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
        agent.setPopularMode(ispopularGame);
        agent.loadPopularGameAds(placementMultiEntityList.size());
        agent.loadMultiTemplateNative(statusEntity, placementMultiEntityList, adCount, listener);
    }


    /**
     * Per-placement index of the next ad unit that loadTemplateAd will try. An entry is removed on
     * success and reset to 0 once every unit has been tried or when no units exist.
     */
    private Map<String, Integer> placementLoadCounts = new HashMap<>();

    /**
     * Tries the placement's ad units one at a time and moves on by calling itself again whenever a
     * unit has no adapter, belongs to a source other than currentAdSource, fails, or loads a null
     * ad. With three units, calls use indexes 0, 1 and 2, leaving the counter at 3, and the next
     * call finds 3 at or above the size, resets the counter and reports 2008. Calls for the same
     * placement id share one counter.
     */
    public void loadTemplateAd(final StatusEntity statusEntity, final PlacementEntity placement, final VideoListener listener) {
        final String  placementId=placement.getPlacementId();
        // The entry is seeded so the unboxing reads of the counter below never see a missing key.
        if (!placementLoadCounts.containsKey(placementId)){
               placementLoadCounts.put(placementId,0);
        }
        List<AdUnitEntity> allAdapter = AdapterManager.getInstance().getAdUnits(placementId);
        if (allAdapter!=null&&allAdapter.size()!=0) {
            if (placementLoadCounts.get(placementId) >= allAdapter.size()) {
                 placementLoadCounts.put(placementId, 0);
                if (listener != null) {
                    listener.onVideoFailed(2008, ErrorMessages.describe(context, 2008));
                }
            } else {
                AdUnitEntity adUnitEntity = allAdapter.get(placementLoadCounts.get(placementId));
                String adSource = adUnitEntity.getAdSource();
                AbstractAdapter adapter = AdapterManager.getInstance().getOrCreateAdapter(adSource);
                // The counter is raised before the adapter is used, so the recursive call for a
                // skipped or failed unit moves to the next index instead of retrying this one.
                placementLoadCounts.put(placementId, placementLoadCounts.get(placementId) + 1);
                Logger.logDebug(TAG, "adapter name::::" + (adapter == null ? null : adapter.getAdapterName()) + "---source::::" + adSource);
                // A skipped unit recurses at once on the same thread; the retries after a failed
                // load run from the adapter's callback.
                if (adapter == null||(currentAdSource!=null&&!adSource.equals(currentAdSource))) {
                    this.loadTemplateAd(statusEntity, placement, listener);
                }else {
                        Logger.logDebug(TAG, "loadTemplate====" + adapter.getAdapterName() + "---adSource:" + adSource);
                        adapter.init(placementId, this, adUnitEntity, null);
                        adapter.loadVideo(statusEntity, placement, new VideoListener() {
                            @Override
                            public void onVideoLoaded(VideoAd videoAd) {
                                Logger.logDebug(TAG, "onNativeLoadSuccess");
                                if (videoAd != null) {
                                    // Removing the entry makes the next load for this placement
                                    // start again from the first unit.
                                    placementLoadCounts.remove(placementId);
                                    if (listener != null) {
                                        listener.onVideoLoaded(videoAd);
                                    }
                                } else {
                                    loadTemplateAd(statusEntity, placement, listener);
                                }
                            }

                            @Override
                            public void onVideoFailed(int errorCode, String errorMessage) {
                                loadTemplateAd(statusEntity, placement, listener);
                            }
                        });
                }
            }
        }
        else {
             // No ad units, or an empty list, resets the counter and reports 2007.
             placementLoadCounts.put(placementId, 0);
            if (listener != null) {
                listener.onVideoFailed(2007, ErrorMessages.describe(context, 2007));
            }
        }
    }

    /**
     * When the SDK config reports at least one placement, the load goes through the native cache
     * path; otherwise a fetcher agent loads directly. In cache mode, if the pool reports a
     * duplicate fetch for the placement, nothing is requested and this method does not call the
     * listener.
     */
    public void loadTemplateNative(boolean cacheFirst, StatusEntity statusEntity, PlacementEntity placement, int adCount, NativeEventListener listener) {
        if (SdkManager.getInstance().getConfig().getPlacementCount() > 0) {
            Logger.logDebug(TAG, "loadTemplateNative start CacheMode");
            if (!NativeCachePool.getInstance().checkDuplicateFetch(placement)){
                NativeCacheExecutor executor = new NativeCacheExecutor(this);
                executor.executeNativeGetFirst(cacheFirst, statusEntity, placement, adCount, listener);
            }
        } else {
            NoxmobiAdFetcherAgent agent = new NoxmobiAdFetcherAgent(this);
            agent.loadTemplateNative(cacheFirst, statusEntity, placement, adCount, listener);
        }
    }

    /**
     * Copies each non-null native ad into the exported type and skips null entries, so the result
     * can be shorter than the input; null input returns null. Only the first image URL is kept. An
     * empty rating becomes 0, while a non-numeric rating makes Float.valueOf throw
     * NumberFormatException.
     */
    private List<AiadNative> convertNativeAds(List<NativeAd> nativeAds) {
        if (nativeAds == null) {
            return null;
        }
        List<AiadNative> aiadNatives = new ArrayList<>();
        for (NativeAd nativeAd : nativeAds) {
            if (nativeAd != null) {
                AiadNative aiadNative = new AiadNative();
                aiadNative.setPlacementId(nativeAd.getPlacementId());
                aiadNative.setTitle(nativeAd.getTitle());
                aiadNative.setAdId(nativeAd.getAdId());
                ArrayList<String> imageUrlList = nativeAd.getImageUrls();
                if (imageUrlList != null && !imageUrlList.isEmpty()) {
                    aiadNative.setImageUrl(imageUrlList.get(0));
                }
                aiadNative.setIconUrl(nativeAd.getIconUrl());
                aiadNative.setDesc(nativeAd.getDesc());
                aiadNative.setRating(TextUtils.isEmpty(nativeAd.getRating()) ? 0 : Float.valueOf(nativeAd.getRating()));
                aiadNative.setLinkUrl(nativeAd.getLinkUrl());
                aiadNatives.add(aiadNative);
                Logger.logDebug(TAG, "parseNativeAdToExport------placementId:::" + aiadNative.getPlacementId());
            }
        }

        return aiadNatives;
    }

    private NoxEvent createSuccessEvent() {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(0);
        return noxEvent;
    }

    /**
     * Builds the event passed to banner event listeners on failure, with the given code and
     * message.
     */
    private NoxEvent createErrorEvent(int code, String msg) {
        NoxEvent noxEvent = new NoxEvent();
        noxEvent.setCode(code);
        noxEvent.setMessage(msg);
        return noxEvent;
    }

    /**
     * Each video callback below checks both the listener and videoType, so only the format of the
     * most recent show call gets the event.
     */
    @Override
    public void onVideoStart() {
        if (rewardedVideoListener != null && videoType == TYPE_REWARDED) {
            rewardedVideoListener.onAdLoaded();
        }
        if (fullScreenVideoListener != null && videoType == TYPE_FULL_SCREEN) {
            fullScreenVideoListener.onAdLoaded();
        }
    }

    @Override
    public void onVideoPause() {
        if (rewardedVideoListener != null && videoType == TYPE_REWARDED) {
            rewardedVideoListener.onAdOpened();
        }

        if (fullScreenVideoListener != null && videoType == TYPE_FULL_SCREEN) {
            fullScreenVideoListener.onAdOpened();
        }
    }

    @Override
    public void onVideoEnd() {
         if(rewardedVideoListener!=null&&videoType==TYPE_REWARDED){
        rewardedVideoListener.onAdClosed();
    }
        if(fullScreenVideoListener!=null&& videoType==TYPE_FULL_SCREEN){
        fullScreenVideoListener.onAdClosed();
    }
}

    @Override
    public void onVideoClose() {
        if(rewardedVideoListener!=null&&videoType==TYPE_REWARDED){
             rewardedVideoListener.onAdRewarded();
        }
        if(fullScreenVideoListener!=null&& videoType==TYPE_FULL_SCREEN){
            fullScreenVideoListener.onAdRewarded();
        }
    }

    @Override
    public void onShowEvent(String eventName, String extInfo) {
        if (rewardedVideoListener != null && videoType == TYPE_REWARDED) {
            rewardedVideoListener.onAdClicked(eventName);
        }
    }

    @Override
    public void onShowFailed(int errorCode, String errorMsg) {
        if (rewardedVideoListener != null && videoType == TYPE_REWARDED) {
            rewardedVideoListener.onAdFailed(errorCode, errorMsg);
        }
        if (fullScreenVideoListener != null && videoType == TYPE_FULL_SCREEN) {
            fullScreenVideoListener.onAdFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onRewarded() {
    if(rewardedVideoListener!=null&&videoType==TYPE_REWARDED){
        rewardedVideoListener.onAdImpression();
    }
    if(fullScreenVideoListener!=null&& videoType==TYPE_FULL_SCREEN){
        fullScreenVideoListener.onAdImpression();
    }
}

    @Override
    public void onPlayStart() {
        Logger.logDebug(TAG , "onInterstitialImpression");
        if (interstitialListener != null) {
            interstitialListener.onShow();
        }
    }

    @Override
    public void onPlayEnd() {
        Logger.logDebug(TAG , "onInterstitialClick");
        if (interstitialListener != null) {
            interstitialListener.onClick();
        }
    }

    @Override
    public void onVideoFailed(final int code, final String errMsg) {
        Logger.logDebug(TAG, "onInterstitialError code:" + code + "---message:" + errMsg);
        if (interstitialListener != null) {
            interstitialListener.onError(code, errMsg);
        }
    }

    @Override
    public void onVideoClosed() {
        Logger.logDebug(TAG , "onInterstitialClose");
        if (interstitialListener != null) {
            interstitialListener.onClose();
        }
    }

}
