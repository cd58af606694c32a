/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, NONE
    }
}
