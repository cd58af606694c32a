/*
 * A lazily created shared instance that hands NativeAdPreloader this slot's placement id and
 * template, so isAdReady and showAd act on the common placement.
 */
package com.ralrilor.app.cleanes.common.ads;

/**
 * The native ad slot of the main screen's feature grid (CommonFunAdapter).
 */
public class CommonAdManager extends NativeAdPreloader {
    public static String currentAdUnitId = "native_common";

    private static CommonAdManager instance;

    public static synchronized CommonAdManager getInstance() {
        if (instance == null) {
            instance = new CommonAdManager();
        }
        return instance;
    }

    @Override
    protected String placementId() {
        return currentAdUnitId;
    }

    @Override
    protected int templateType() {
        // 3 is the simple feed template.
        return 3;
    }
}
