package com.talvirio.sdk.export.entity;

/**
 * A loaded interstitial as handed to the host app.
 */
public class AiadInterstitial {
}
