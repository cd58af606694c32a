/*
 * Switches the status bar between its light and dark icon styles with the method that fits the ROM
 * type RomUtils reports. Types 1 and 2 use vendor window flags reached by reflection, type 3 uses
 * the standard system UI flag, and any other value changes nothing. Passing true for
 * isLightStatusbar asks for the light-status-bar style. The two reflective helpers return whether
 * they succeeded, but setStatusBarDarkMode ignores that result.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *
 * 状态栏工具
 *
 */

public class StatusBarUtils {
    /**
     * 设置状态栏图标模式
     * @param isLightStatusbar 是否是浅色模式
     */
    public static void setStatusBarDarkMode(Activity act, boolean isLightStatusbar) {
        // ROM类型: 1 MIUI, 2 Flyme, 3 其他
        switch (RomUtils.getRomType()) {
            case 1:
                setMiuiDarkMode(act, isLightStatusbar);
                break;
            case 2:
                setMeizuDarkMode(act, isLightStatusbar);
                break;
            case 3:
                setDefaultDarkMode(act, isLightStatusbar);
                break;
            default:
                break;
        }
    }

    /**
     * 设为MIUI深色状态栏模式
     * @param isLightStatusbar 是否是浅色模式 true--浅色 false--深色
     */
    private static boolean setMiuiDarkMode(Activity act, boolean isLightStatusbar) {
        boolean result = true;
        Class<? extends Window> clazz = act.getWindow().getClass();
        try {
            // The vendor LayoutParams class and its flag constant are looked up by name; on a
            // device without them an exception is thrown, caught below, and the result becomes
            // false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extramethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: true sets the flag bit, false clears it, and
            // the mask limits the change to that one bit.
            extramethod.invoke(act.getWindow(), isLightStatusbar ? darkModeFlag : 0, darkModeFlag);
            Window window = act.getWindow();
            // Integer.MIN_VALUE is the 0x80000000 bit, which is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            // with the translucent flag cleared, the window draws the status bar background
            // itself.
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This call replaces every other system UI visibility flag on the decor view with
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, whatever value isLightStatusbar has.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * 设置Flyme浅色模式的状态栏
     */
    private static boolean setMeizuDarkMode(Activity act, boolean isLightStatusbar) {
        boolean result = true;
        if (act != null) {
            try {
                WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                // Both fields are non-public members of WindowManager.LayoutParams, so
                // setAccessible is needed; the flag is static, which is why getInt(null) reads it.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isLightStatusbar) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed LayoutParams only take effect once they are set back on the window.
                act.getWindow().setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 改变状态栏字体颜色
     */
    private static void setDefaultDarkMode(Activity act, boolean isLightStatusbar) {
        View decor = act.getWindow().getDecorView();
        if (isLightStatusbar) {
            // Each branch replaces every system UI visibility flag; passing 0 also clears any
            // other flags set on the decor view.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(0);
        }
    }
}
