/*
 * Broadcast receiver that saves the install referrer from an intent's extras into preferences,
 * URL-encoded, under SdkConstants.installerReferrerKey. Each qualifying broadcast overwrites the
 * stored value.
 */
package com.talvirio.sdk.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.constants.SdkConstants;
import com.talvirio.sdk.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Google install broadcast receiver, to store referrer
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError("InstallReceiver", "Received install event");
        // Any non-empty action is accepted; the action value itself is not checked.
        if (!TextUtils.isEmpty(intent.getAction())) {
            Logger.logError("InstallReceiver", "call google install");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String referrer = bundle.getString("referrer");
                Logger.logError("InstallReceiver", "Context :" + context + "Referrer is: " + referrer);
                // An intent with no extras, or an empty referrer, leaves any previously stored
                // value untouched.
                if (!TextUtils.isEmpty(referrer) && context != null) {
                    String encodedReferrer = null;
                    try {
                        // For example "a=1&b=2" is stored as "a%3D1%26b%3D2".
                        encodedReferrer = URLEncoder.encode(referrer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // The fallback uses the one-argument encode, which applies the platform
                        // default charset.
                        encodedReferrer = URLEncoder.encode(referrer);
                    }
                    PreferenceUtils.putString(context, SdkConstants.installerReferrerKey, encodedReferrer);
                }
            }
        }
    }
}
