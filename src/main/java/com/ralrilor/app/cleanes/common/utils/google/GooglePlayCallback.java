package com.ralrilor.app.cleanes.common.utils.google;

/**
 * Answer of {@link GooglePlayUtils#queryProductDetails}; called on a background thread.
 */
public interface GooglePlayCallback {

    /** token: the package id of the app the link leads to. */
    void onSuccess(String token);

    /** statusCode 4: the link leads to no app in the store (open it as it is); others: failure. */
    void onError(int statusCode, String message);

    void onFinished();
}
