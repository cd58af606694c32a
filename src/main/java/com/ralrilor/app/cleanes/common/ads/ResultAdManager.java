/*
 * Lazily created shared instance feeding NativeAdPreloader the result page's placement id and
 * template.
 */
package com.ralrilor.app.cleanes.common.ads;

/**
 * The native ad of the clean result page (SuccessViewPresent).
 */
public class ResultAdManager extends NativeAdPreloader {
    /**
     * Not final: placementId reads it on each call, so a changed value applies to later loads.
     */
    public static String currentAdUnitId = "native_result";

    private static ResultAdManager instance;

    public static synchronized ResultAdManager getInstance() {
        if (instance == null) {
            instance = new ResultAdManager();
        }
        return instance;
    }

    @Override
    protected String placementId() {
        return currentAdUnitId;
    }

    @Override
    protected int templateType() {
        return 4;
    }
}
