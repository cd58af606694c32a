/*
 * Wraps a billing response code with a readable message. Code 0 counts as success and any other
 * code as failure, and the message always includes the text BillingHelper gives for the code.
 */
package com.ralrilor.app.cleanes.module.pay;

public class IabResult {
    int mResponseCode;
    String mMessage;

    public IabResult(int responseCode, String message) {
        mResponseCode = responseCode;
        // A null or blank message falls back to the code's own text. Otherwise the message is
        // suffixed, so "Error" with code 6 becomes "Error (response: <text for 6>)".
        if (message == null || message.trim().length() == 0) {
            mMessage = BillingHelper.getResponseMessage(responseCode);
        } else {
            mMessage = message + " (response: " + BillingHelper.getResponseMessage(responseCode) + ")";
        }
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
