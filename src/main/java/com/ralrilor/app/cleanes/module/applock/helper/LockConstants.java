/*
 * Holds the shared millisecond intervals for refresh and unlock timing, and the two salt strings
 * that LockManager appends to passwords before hashing them.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

public class LockConstants {

    public static final long THIRTY_SECOND_MILLIS = 30 * 1000L;
    public static final long APP_LIST_REFRESH_MILLIS = 2 * 60 * 1000L;
    public static final long UNLOCK_GRACE_MILLIS = 3 * 60 * 1000L;
    public static final long ONE_MINUTE_MILLIS = 60 * 1000L;

    public static final String PATTERN_SALT = "PatternUnLockSalt";
    public static final String NUMBER_SALT = "NumberUnLockSalt";
}
