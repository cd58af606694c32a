/*
 * Starts banner loads. Each loadBanner call builds a fresh BannerAgent with the given size,
 * placement id, view and listener, runs its checkAndLoad, and then registers it with BannerManager
 * under the placement id.
 */
package com.talvirio.sdk.ads.banner;

import android.content.Context;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.listener.BannerAdListener;
import com.talvirio.sdk.common.context.SdkContext;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.export.entity.StatusEntity;

public class BannerContext extends SdkContext {
    /**
     * The SdkContext that was passed in, handed on to each agent as its SdkContext in place of
     * this BannerContext.
     */
    private final SdkContext sdkContext;

    public BannerContext(SdkContext librariesContext, Context context) {
        super(librariesContext, context);
        this.sdkContext = librariesContext;
    }

    public void loadBanner(StatusEntity adSize, String placeMentId, NoxBannerView noxBannerView, BannerAdListener listener) {
        Logger.logDebug("BannerContext", "loadBannerAd");
        BannerAgent agent = new BannerAgent(sdkContext, this);
        agent.setAdSize(adSize);
        agent.setPlacementId(placeMentId);
        agent.setBannerView(noxBannerView);
        agent.setListener(listener);
        agent.checkAndLoad();
        // Replaces any earlier agent for this id, so a refresh later scheduled for the id reloads
        // the newest agent.
        BannerManager.getInstance().putAgent(placeMentId, agent);
    }
}
