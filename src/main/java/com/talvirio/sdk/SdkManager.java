package com.talvirio.sdk;

import android.content.Context;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.core.context.ContextRegistry;
import com.talvirio.sdk.export.callback.NativeListener;
import com.talvirio.sdk.export.callback.SplashListener;

/**
 * The SDK as the app and the ad views call it: init, config, listeners, cache state and reporting, over SdkImpl,
 * MainContext and NativeCachePool.
 */
public class SdkManager {
    private static SdkManager instance;
    private Context context;
    private Config config = new Config(0, true);

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /** Initialises the SDK (main thread) with the app's token and app key. */
    public void init(Context context, String token, String appKey) {
        this.context = context.getApplicationContext();
        ((SdkImpl) SdkImpl.getInstance(this.context)).init(token, appKey, null);
    }

    public boolean isInitialized() {
        return main() != null && main().isInitialized();
    }

    private MainContext main() {
        return (MainContext) ContextRegistry.getMainContext();
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    // Only ads the SDK has loaded are reported, so init has given the context by then.
    private AdsSdk sdk() {
        return SdkImpl.getInstance(context);
    }

    public boolean isAdAvailable(String placementId) {
        return NativeCachePool.getInstance().hasAvailableAd(placementId);
    }

    public void cancelRequest(String placementId) {
        NativeCachePool.getInstance().clearPlacement(placementId);
    }

    public void removeCacheState(String placementId) {
        NativeCachePool.getInstance().removeWaitListener(placementId);
    }

    public void releasePlacement(String placementId) {
        if (isInitialized()) {
            main().unregisterTemplateNativeListener(placementId);
        }
    }

    public void registerNativeListener(String placementId, NativeListener listener) {
        if (isInitialized()) {
            main().registerTemplateNativeListener(placementId, listener);
        }
    }

    public void addPlacementListener(String placementId, SplashListener listener) {
        if (isInitialized()) {
            main().putAdListener(placementId, listener);
        }
    }

    public void removePlacementListener(String placementId) {
        if (isInitialized()) {
            main().removeAdListener(placementId);
        }
    }

    public void reportShown(NoxAd ad) {
        sdk().reportAdShown(ad);
    }

    public void reportClick(NoxAd ad) {
        sdk().reportAdClicked(ad);
    }

    /**
     * SDK settings: the native cache size (above 0 turns on cache mode and config retries) and whether a
     * loading screen shows while an ad click is resolved.
     */
    public static class Config {
        private final int nativeCacheSize;
        private final boolean loadingEnabled;

        public Config(int nativeCacheSize, boolean loadingEnabled) {
            this.nativeCacheSize = nativeCacheSize;
            this.loadingEnabled = loadingEnabled;
        }

        public int getPlacementCount() {
            return nativeCacheSize;
        }

        public boolean isLoadingEnabled() {
            return loadingEnabled;
        }
    }
}
