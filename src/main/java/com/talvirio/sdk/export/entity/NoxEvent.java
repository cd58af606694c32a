package com.talvirio.sdk.export.entity;

/**
 * Result of a load: code 0 is success, else the error code and message.
 */
public class NoxEvent {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
