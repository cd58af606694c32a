/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.common;

import android.os.Handler;
import android.os.Looper;

/** Runs the SDK's answers on the main thread, where the real SDK calls its listeners. */
public final class MainThread {
    private MainThread() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
