/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.nativeads;

/** The network ad behind a NativeAd; invalid once the NativeAd is destroyed. */
public class BaseNativeAd {
    boolean invalidated;

    public boolean isInvalidated() {
        return invalidated;
    }
}
