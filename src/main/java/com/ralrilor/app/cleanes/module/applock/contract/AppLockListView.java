/*
 * Callbacks while setting a pattern: first drawing, confirmation, mismatch, or a too-short
 * pattern.
 */
package com.ralrilor.app.cleanes.module.applock.contract;

import java.util.List;

public interface AppLockListView {
    void onFirstPatternDrawn(List<Integer> locks);

    void onPatternConfirmed();

    void onPatternMismatch();

    void onPatternTooShort();
}
