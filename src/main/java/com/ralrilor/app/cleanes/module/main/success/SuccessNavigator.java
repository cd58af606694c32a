package com.ralrilor.app.cleanes.module.main.success;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the result page for a finished job. The caller's intent carries the page's extras (mode,
 * type, selectedSize ...); showCard asks for the header cards, which the page reads as "isScroll".
 * The junk clean (type 8) asks for its cache card only with "showCacheCard".
 */
public class SuccessNavigator {

    public static void startSuccessActivity(Activity from, Intent extras, boolean showCard) {
        boolean isScroll = showCard;
        if (extras.getIntExtra("type", 0) == 8) {
            isScroll = showCard && extras.getBooleanExtra("showCacheCard", false);
        }
        extras.putExtra("isScroll", isScroll);
        extras.setClass(from, CleanSucessActivity.class);
        from.startActivity(extras);
    }
}
