/*
 * Builds the query by appending each non-null field in a fixed order, opening with '?' and joining
 * the rest with '&'.
 */
package com.talvirio.sdk.utils.url;

import com.talvirio.sdk.entity.KSAppEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Query string of the app's keys: "?appkey=..&token=..&pkg=..", fields that are null left out.
 */
public class UrlUtils {
    public static String buildQuery(KSAppEntity app) {
        StringBuilder sb = new StringBuilder();
        // If all three fields are null, the result is an empty string, not "?".
        append(sb, "appkey", app.getAppkey());
        append(sb, "token", app.getToken());
        append(sb, "pkg", app.getPackageName());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (value == null) {
            return;
        }
        try {
            // The separator depends on what is already appended, and URLEncoder turns a space into
            // '+'. For example, with a null appkey and the token "a b", the result starts
            // "?token=a+b".
            sb.append(sb.length() == 0 ? '?' : '&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this branch should not run, and the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
