/*
 * Keeps one BannerAgent per placement id and drives timed reloads for it. scheduleRefresh posts a
 * delayed runnable on a per-placement Handler, and the runnable calls the registered agent's
 * checkAndLoad. cancelRefresh removes the pending runnable together with its Handler. The three
 * maps are all keyed by placement id, and both refresh methods are synchronized on this instance.
 */
package com.talvirio.sdk.ads.banner;

import android.os.Handler;
import android.text.format.DateUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;

import java.util.HashMap;
import java.util.Map;

public class BannerManager {

    private Map<String, BannerAgent> bannerAgents;

    private Map<String, Handler> handlers;
    private Map<String, Runnable> runnables;

    public static BannerManager instance;

    public BannerManager(){
        bannerAgents = new HashMap<>();
        handlers = new HashMap<>();
        runnables = new HashMap<>();
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static BannerManager getInstance(){
        if (instance == null){
            instance = new BannerManager();
        }

        return instance;
    }

    public void putAgent(String placementId, BannerAgent agent){
        bannerAgents.put(placementId, agent);
    }

    public BannerAgent getAgent(String placementId){
        if (bannerAgents.containsKey(placementId)){
            return bannerAgents.get(placementId);
        }

        return null;
    }

    public synchronized void scheduleRefresh(final String placementId){
        // The interval is in seconds, and -1 leaves the placement without any refresh.
        int interval = AdPlacementManager.getInstance().getBannerRefreshInterval(placementId);
        if (interval != -1){
            if (handlers.get(placementId) == null){
                // new Handler() binds to the calling thread's Looper, and this Handler is reused
                // for the placement until cancelRefresh removes it.
                Handler handler = new Handler();
                handlers.put(placementId, handler);
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getAgent(placementId).checkAndLoad();
                }
            };

            // A newer runnable replaces the stored one once its earlier post is removed, so at
            // most one reload is pending.
            Runnable previous = runnables.get(placementId);
            if (previous != null){
                handlers.get(placementId).removeCallbacks(previous);
            }
            runnables.put(placementId, runnable);

            // For example, an interval of 30 posts the runnable 30 * 1000 = 30000 ms later.
            handlers.get(placementId).postDelayed(runnable, interval * DateUtils.SECOND_IN_MILLIS);
        }
    }

    public synchronized void cancelRefresh(String placementId){
        Runnable runnable;
        Handler handler;

        // Acts only when both entries exist; after removal, the next scheduleRefresh creates a new
        // Handler.
        if ( (runnable = runnables.get(placementId)) != null && (handler = handlers.get(placementId)) != null){
            handler.removeCallbacks(runnable);
            runnables.remove(placementId);
            handlers.remove(placementId);
        }
    }
}
