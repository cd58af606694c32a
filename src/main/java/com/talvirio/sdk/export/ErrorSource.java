/*
 * Source-only annotation with no elements, discarded at compile time.
 */
package com.talvirio.sdk.export;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorSource {
}
