package com.talvirio.sdk.ads.listener;

/**
 * Notified with a placement key and whether that placement is now available.
 */
public interface PlacementStateListener {
  void onStateChanged(String placementKey, boolean isAvailable);
}
