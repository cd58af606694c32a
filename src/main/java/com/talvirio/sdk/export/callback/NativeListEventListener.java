/*
 * Passes a NoxEvent together with a whole list of AiadNative instead of a single one.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;

import java.util.List;

public interface NativeListEventListener {
    void onEvent(NoxEvent event, List<AiadNative> nativeList);
}
