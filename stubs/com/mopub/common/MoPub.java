/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        if (listener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }
}
