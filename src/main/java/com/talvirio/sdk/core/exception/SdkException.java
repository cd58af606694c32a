/*
 * Checked exception for SDK failures that carries only a message.
 */
package com.talvirio.sdk.core.exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
