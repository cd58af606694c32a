/*
 * Gets an email request's outcome: a RESULT_* code from AppLockEmailService, or a token.
 */
package com.ralrilor.app.cleanes.module.applock.contract;

public interface EmailCallback {
    void onFailure(int errorCode);

    void onTokenReceived(String token);
}
