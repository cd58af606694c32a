package com.talvirio.sdk.ads.listener;

/**
 * Same two methods as InitListener, but a separate type, so the two are not interchangeable.
 */
public interface InitCallback {
  /**
   * Init success
   */
  void onInitSuccess();

  /**
   * Init failed
   */
  void onInitFailed();
}
