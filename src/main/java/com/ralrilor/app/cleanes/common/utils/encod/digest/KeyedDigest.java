package com.ralrilor.app.cleanes.common.utils.encod.digest;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 of data under key, as lower-case hex.
 */
public class KeyedDigest {

    public static String digest(String key, String data) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacSHA256"));
            return DigestHelper.toHex(mac.doFinal(data.getBytes(utf8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
