/*
 * Marker annotation kept only in source; it declares no elements.
 */
package com.talvirio.sdk.export;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdFormat {

}
