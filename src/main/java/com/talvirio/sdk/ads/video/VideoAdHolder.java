/*
 * Adds nothing to SdkContext; it only forwards the parent and Android context to the superclass
 * constructor.
 */
package com.talvirio.sdk.ads.video;

import android.content.Context;

import com.talvirio.sdk.common.context.SdkContext;

/**
 * The video sub-context, registered under "aiad_video_context".
 */
public class VideoAdHolder extends SdkContext {
    public VideoAdHolder(SdkContext parent, Context context) {
        super(parent, context);
    }
}
