/*
 * Logs a message with a full stack trace at error level under the SDK tag, or throws it as an
 * unchecked IllegalArgumentException.
 */
package com.talvirio.sdk.common.log;

import android.util.Log;

import com.talvirio.sdk.constants.SdkConstants;

public class ErrorLogger {

    public static void logException(String message) {
        try {
            throw new Exception(message);
        } catch (Exception e) {
            Log.e(SdkConstants.sdkName, Log.getStackTraceString(e));
        }
    }


    public static void throwError(String message) {
        throw new IllegalArgumentException(message);
    }
}
