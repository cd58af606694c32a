package com.ralrilor.app.cleanes.common.utils.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store listing of a promoted app.
 */
public class GooglePlayHelper {

    private static final String PLAY_PACKAGE = "com.android.vending";

    private GooglePlayHelper() {
    }

    private static class SingletonHolder {
        private static final GooglePlayHelper instance = new GooglePlayHelper();
    }

    public static GooglePlayHelper getInstance() {
        return SingletonHolder.instance;
    }

    /** Opens the Play Store app on the listing of packageId; throws if the store is not installed. */
    public void launchPurchase(Activity activity, String packageId) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
        intent.setPackage(PLAY_PACKAGE);
        activity.startActivity(intent);
    }

    /** Opens the link in whatever app handles it; throws if none does. */
    public void openStorePage(Activity activity, String url) throws ActivityNotFoundException {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
