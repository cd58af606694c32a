package com.talvirio.sdk.ads.listener;

/**
 * Init outcome with no error details; it declares the same methods as InitCallback.
 */
public interface InitListener {
    /**
     * Init success
     */
    void onInitSuccess();

    /**
     * Init failed
     */
    void onInitFailed();
}
