/* Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Google Play services base),
 * not served by Maven Central. */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
