package com.talvirio.sdk.common.http;

/**
 * Answer of one request: the envelope code (0 = success, -1 = HTTP or IO error), its message and the parsed data.
 */
public class HttpResponse<V> {
    private final int code;
    private final String message;
    private final V data;

    public HttpResponse(int code, String message, V data) {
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

    public V getData() {
        return data;
    }
}
