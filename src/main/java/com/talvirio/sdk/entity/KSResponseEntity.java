/*
 * Generic holder for an SSP reply. The status code and message sit beside a payload typed by V, so
 * every endpoint can reuse one wrapper with its own data class.
 */
package com.talvirio.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The SSP response envelope {"code":0,"msg":..,"data":{..}}; code 0 is success.
 */
public class KSResponseEntity<V extends KSBaseEntity> extends KSBaseEntity {
    /**
     * Plain int, so a reply without a code field reads as 0, the same value the class comment
     * treats as success.
     */
    private int code;
    private String msg;
    @SerializedName("data")
    private V data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public V getResponseData() {
        return data;
    }

    public void setResponseData(V data) {
        this.data = data;
    }
}
