package com.ralrilor.app.cleanes.model;

/**
 * Answer to the request that mails an app lock verification code: the token to verify it with.
 */
public class AppLockSendEmailBean {

    private int error_code;
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
