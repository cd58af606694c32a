/*
 * Immutable result value: all three fields are final and set once, and the shorter constructors
 * leave message and data null.
 */
package com.talvirio.sdk.common.callback;

/**
 * Code (0 = success, else an ErrorCode), message and data of an SDK result.
 */
public class AdResult<T> {
    private final int code;
    private final String message;
    private final T data;

    public AdResult(int code) {
        this(code, null, null);
    }

    public AdResult(int code, String message) {
        this(code, message, null);
    }

    public AdResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
