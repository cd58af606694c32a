/*
 * Callbacks for the result of an unlock attempt: success, lockout, wrong input, or a too-short
 * pattern.
 */
package com.ralrilor.app.cleanes.module.applock.contract;

public interface AppLockDetailView {
    void showSuccess();

    void onLockedOut();

    void onWrongInput();

    void onPatternTooShort();
}
