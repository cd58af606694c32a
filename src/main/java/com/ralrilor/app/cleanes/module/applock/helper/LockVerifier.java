/*
 * Checks an entered pattern or number code against SHA-256 hashes read from LockManager, each
 * salted with its own suffix, and reports the result to the view. Both methods share failCount, so
 * pattern and number failures add up together. The fifth failure reports a lockout instead of a
 * wrong input and resets the count to zero.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import com.ralrilor.app.cleanes.module.applock.contract.AppLockDetailView;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.List;

public class LockVerifier {
    private int failCount = 0;
    private final AppLockDetailView listener;

    public LockVerifier(AppLockDetailView listener) {
        this.listener = listener;
    }

    public void verifyPattern(List<Integer> patternList) {
        // A pattern under four points, or null, is reported as too short and does not count as a
        // failure.
        if (patternList == null || patternList.size() < 4) {
            if (listener != null) {
                listener.onPatternTooShort();
            }
        } else if (DigestUtils.sha256Hex(patternList.toString() + "PatternUnLockSalt").equals(LockManager.getPatternPassword())) {
            if (listener != null) {
                listener.showSuccess();
            }
        } else {
            // A success never resets failCount, so onLockedOut fires on every fifth failure in this
            // instance's life, not only on five in a row.
            failCount++;
            // 连续失败5次
            if (failCount == 5) {
                if (listener != null) {
                    listener.onLockedOut();
                }
                failCount = 0;
            } else if (listener != null) {
                listener.onWrongInput();
            }
        }
    }

    public void verifyNumber(String lockCode) {
        // The code string is hashed with its own salt and compared in the same way. Any length
        // reaches the comparison.
        if (DigestUtils.sha256Hex(lockCode + "NumberUnLockSalt").equals(LockManager.getNumberPassword())) {
            if (listener != null) {
                listener.showSuccess();
            }
        } else {
            failCount++;
            if (failCount == 5) {
                if (listener != null) {
                    listener.onLockedOut();
                }
                failCount = 0;
            } else if (listener != null) {
                listener.onWrongInput();
            }
        }
    }
}
