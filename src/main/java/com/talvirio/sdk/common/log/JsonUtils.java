/*
 * Wraps Gson to convert objects and lists to and from JSON, with a new Gson instance for each
 * call.
 */
package com.talvirio.sdk.common.log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json 解析类
 *
 *
 */
public class JsonUtils {

    public static <T> List<T> fromJsonList(String str, Class<T> clazz) {
        Gson gson = new Gson();
        // The List element type is built at runtime from clazz, because erasure means a bare List
        // type would not map elements to clazz.
        List<T> list = gson.fromJson(str, TypeToken.getParameterized(List.class, clazz).getType());

        return list;
    }


    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        Gson gson = new Gson();
        T bean = gson.fromJson(json, typeToken.getType());
        return bean;
    }

    public static String toJson(Object data) {
        Gson g = new Gson();
        return g.toJson(data);
    }


    public static <T> String toJsonList(List<T> list) {
        Gson gson = new Gson();

        return gson.toJson(list);
    }


}
