package com.ralrilor.app.cleanes.model;

/**
 * Answer to the app lock code check: error_code 0 means the code was right.
 */
public class AppLockVerifyEmailBean {

    private int error_code;

    public int getError_code() {
        return error_code;
    }
}
