/*
 * Generic carrier for the outcome of an asynchronous call, handed to ResultCallback.onResult. It
 * holds a status (success 1, failed 2, pending 3), a message, an optional payload of type T, a
 * mode and four optional integer extras. All fields are mutable through setters, so a holder can
 * be filled in step by step.
 */
package com.talvirio.sdk.export.callback;

/**
 * 异步请求回调结果
 */

public class AsyncResult<T> {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PENDING = 3;

    /**
     * 异步请求状态
     */
    private int status;

    /**
     * 状态描述
     */
    private String message;

    /**
     * 数据类
     */
    private T data;

    /**
     * 请求方式
     */
    private int mode = STATUS_PENDING;

    /**
     * Untyped slots with no meaning assigned here; null until set.
     */
    private Integer extra1;
    private Integer extra2;
    private Integer extra3;
    private Integer extra4;

    /**
     * Leaves status at 0, which matches none of the status constants, and message null.
     */
    public AsyncResult(){
    }

    public AsyncResult(int status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Message becomes an empty string rather than null.
     */
    public AsyncResult(int status) {
        this(status, "", null);
    }

    public AsyncResult(int status, String message) {
        this(status, message, null);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Only status and payload are printed, with "null" for a missing payload; message, mode
        // and extras are left out.
        String data = "null";
        if (this.data != null) {
            data = this.data.toString();
        }

        return "status=" + status +
               ";object=" + data;
    }

    public Integer getExtra1() {
        return extra1;
    }

    public void setExtra1(Integer extra1) {
        this.extra1 = extra1;
    }

    public Integer getExtra2() {
        return extra2;
    }

    public void setExtra2(Integer extra2) {
        this.extra2 = extra2;
    }

    public Integer getExtra3() {
        return extra3;
    }

    public void setExtra3(Integer extra3) {
        this.extra3 = extra3;
    }

    public Integer getExtra4() {
        return extra4;
    }

    public void setExtra4(Integer extra4) {
        this.extra4 = extra4;
    }
}
