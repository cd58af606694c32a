package com.talvirio.sdk.common.log;

import android.content.Context;

public class DensityUtils {

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float pxToDp(Context context, double pxValue) {
        // Adding 0.5 before flooring rounds to the nearest value: 75 px at density 2.0
        // gives 37.5 + 0.5, floored to 38.0.
        final float scale = context.getResources().getDisplayMetrics().density;

        return Float.parseFloat(Math.floor(pxValue/scale+0.5)+"");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dpToPx(Context context, double dpValue) {
        final double scale = context.getResources().getDisplayMetrics().density;

        Logger.logError("DensityUtils","density:::"+context.getResources().getDisplayMetrics().densityDpi +"---" +
                ""+context.getResources().getDisplayMetrics().scaledDensity +"---"+context.getResources().getDisplayMetrics().density
        +"---" +context.getResources().getDisplayMetrics().widthPixels +"---" +context.getResources().getDisplayMetrics().heightPixels +"---"
        +context.getResources().getDisplayMetrics().xdpi +context.getResources().getDisplayMetrics().ydpi);

        // Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, floored to the whole
        // value 15.0.
        return Float.parseFloat(Math.floor(dpValue*scale+0.5)+"");
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest value: 14 sp at scaledDensity 1.3
        // gives 18.2 + 0.5, cast to 18.
        return (int) (spValue * fontScale + 0.5f);
    }
}
