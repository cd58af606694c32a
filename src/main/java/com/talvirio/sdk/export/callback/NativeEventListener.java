/*
 * Delivers each NoxEvent along with the single AiadNative it applies to.
 */
package com.talvirio.sdk.export.callback;

import com.talvirio.sdk.export.entity.AiadNative;
import com.talvirio.sdk.export.entity.NoxEvent;

/**
 * 广告播放的相关回调
 */


public interface NativeEventListener {

    void onEvent(NoxEvent event, AiadNative noxNativeAd);

}
