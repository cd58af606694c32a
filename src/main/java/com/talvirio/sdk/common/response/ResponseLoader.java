/*
 * Keeps a response code and its raw JSON. parse deserializes the JSON into KSResponseEntity<V>
 * through the given TypeToken on each call and returns null when parsing throws. getCode and
 * getJson return the stored values.
 */
package com.talvirio.sdk.common.response;

import com.talvirio.sdk.common.log.JsonUtils;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.google.gson.reflect.TypeToken;

public class ResponseLoader< V extends KSBaseEntity >{
    private int code;
    private String json ;

    public ResponseLoader(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public KSResponseEntity<V> parse(TypeToken<KSResponseEntity<V>> type){
        KSResponseEntity<V> response = null;
        try {
            response = JsonUtils.fromJson(json, type) ;
        }catch (Exception e){
            response = null;
            e.printStackTrace();
        }
        return response;

    }

    public String getJson() {
        return json;
    }

    public int getCode() {
        return code;
    }
}
