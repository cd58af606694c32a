/*
 * Empty class with a no-argument constructor and no fields or behaviour.
 */
package com.talvirio.sdk.ads.nativead.custom;

public class NativeAdMarker {

    public NativeAdMarker() {

    }
}
