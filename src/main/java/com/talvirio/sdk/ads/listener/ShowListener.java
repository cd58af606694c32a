package com.talvirio.sdk.ads.listener;

/**
 * Notified when an ad is shown and when it is closed.
 */
public interface ShowListener {
    void onShown();

    void onClosed();
}
