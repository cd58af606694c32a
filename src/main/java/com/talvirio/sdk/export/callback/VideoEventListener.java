/*
 * Delivers a NoxEvent together with the AiadVideo it concerns.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.entity.NoxEvent;

public interface VideoEventListener {
    void onEvent(NoxEvent event, AiadVideo video);
}
