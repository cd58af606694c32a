/*
 * Holds boxed Boolean constants for true and false.
 */
package com.talvirio.sdk;

public final class BooleanConstants {

    public static final Boolean TRUE = true;
    public static final Boolean FALSE = false;
}
