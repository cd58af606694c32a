package com.ralrilor.app.cleanes.common.utils.encod.binary;

import android.util.Base64;

/**
 * URL-safe Base64 without padding or line breaks, so the result can go into a query string.
 */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
