/*
 * Receives a NoxEvent together with the AiadBanner it concerns, through one method.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.entity.NoxEvent;

public interface BannerEventListener {
    void onEvent(NoxEvent event, AiadBanner iInterstitial);
}
