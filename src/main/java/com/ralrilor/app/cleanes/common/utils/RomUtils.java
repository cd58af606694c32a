/*
 * Classifies the ROM by checking a MIUI system property first and then the build display string
 * for Flyme, falling back to OTHER.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells MIUI and Flyme apart from other ROMs (their status bars take dark icons their own way).
 */
public class RomUtils {

    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int OTHER = 3;

    public static int getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return MIUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return FLYME;
        }
        return OTHER;
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties.get(String); any
     * failure returns null, which TextUtils.isEmpty in getRomType treats like an unset property.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
