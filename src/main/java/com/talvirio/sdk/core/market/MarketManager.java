/*
 * Launches Google Play on a market link and reports one of three codes to the listener, with a
 * message from ErrorMessages.
 */
package com.talvirio.sdk.core.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talvirio.sdk.ads.listener.KsAdStateListener;
import com.talvirio.sdk.common.callback.AdResult;
import com.talvirio.sdk.entity.KSAdEntity;
import com.talvirio.sdk.export.ErrorMessages;

/**
 * Opens a market:// link in Google Play: 2031 when started, 2032 when it could not be, 2051 when Play is missing.
 */
public class MarketManager {
    private static final String PLAY_PACKAGE = "com.android.vending";
    private static MarketManager instance;

    public static synchronized MarketManager getInstance() {
        if (instance == null) {
            instance = new MarketManager();
        }
        return instance;
    }

    public void openMarket(Context context, String marketUrl, KsAdStateListener listener) {
        int code;
        try {
            // Throws NameNotFoundException when the Play package is not installed, which skips the
            // launch and yields 2051.
            context.getPackageManager().getPackageInfo(PLAY_PACKAGE, 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // Restricting the intent to the Play package keeps other apps from handling the link;
            // if Play cannot handle it, startActivity throws ActivityNotFoundException and the
            // code is 2032.
            intent.setPackage(PLAY_PACKAGE);
            // NEW_TASK lets the activity start from a non-activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            code = 2031;
        } catch (PackageManager.NameNotFoundException e) {
            code = 2051;
        } catch (ActivityNotFoundException e) {
            code = 2032;
        }
        if (listener != null) {
            listener.onResult(new AdResult<KSAdEntity>(code, ErrorMessages.describe(context, code)));
        }
    }
}
