/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(3, "No ads found.");

    private final int intCode;
    private final String message;

    MoPubErrorCode(int intCode, String message) {
        this.intCode = intCode;
        this.message = message;
    }

    public int getIntCode() {
        return intCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
