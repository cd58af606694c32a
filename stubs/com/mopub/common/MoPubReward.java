/* Stand-in for the MoPub SDK (com.mopub:mopub-sdk), which Maven Central does not serve: only the members this app
 * calls. No network: every load answers "no fill" on the main thread. */
package com.mopub.common;

public class MoPubReward {
    private final int amount;

    public MoPubReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
