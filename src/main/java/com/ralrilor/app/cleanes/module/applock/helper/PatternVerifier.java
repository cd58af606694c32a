/*
 * Handles two-step pattern entry. The first valid drawing is held in lastPattern, and the second
 * must match it. On a match the listener is told, the pattern is saved through LockManager, and
 * lastPattern is cleared, so the next input starts a new entry.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.text.TextUtils;

import com.ralrilor.app.cleanes.module.applock.contract.AppLockListView;

import java.util.List;

public class PatternVerifier {
    /**
     * Empty or null both mean no first entry has been drawn; isPatternEmpty treats them the same.
     */
    private String lastPattern = "";
    private final AppLockListView listener;

    public PatternVerifier(AppLockListView listener) {
        this.listener = listener;
    }

    public void onPatternInput(List<Integer> patternList) {
        // Input under four points cancels when no first entry exists. Otherwise it keeps the first
        // entry and reports a mismatch.
        if (patternList == null || patternList.size() < 4) {
            if (isPatternEmpty()) {
                if (listener != null) {
                    listener.onPatternTooShort();
                }
            } else if (listener != null) {
                listener.onPatternMismatch();
            }
        } else {
            // The list's toString text, such as "[0, 1, 2, 5]", is both the stored first entry and
            // the value compared and saved.
            String pattern = patternList.toString();
            if (isPatternEmpty()) {
                lastPattern = pattern;
                if (listener != null) {
                    listener.onFirstPatternDrawn(patternList);
                }
            } else if (lastPattern.equals(pattern)) {
                if (listener != null) {
                    listener.onPatternConfirmed();
                }
                // The listener hears of the match before the pattern is saved and lastPattern is
                // cleared.
                clearPattern(lastPattern);
            } else if (listener != null) {
                listener.onPatternMismatch();
            }
        }
    }

    private void clearPattern(String pattern) {
        LockManager.savePatternPassword(pattern);
        lastPattern = null;
    }

    public boolean isPatternEmpty() {
        return TextUtils.isEmpty(lastPattern);
    }
}
