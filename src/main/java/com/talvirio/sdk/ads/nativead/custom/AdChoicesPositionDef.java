/*
 * Source-retained marker annotation with no members; it has no effect at runtime.
 */
package com.talvirio.sdk.ads.nativead.custom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdChoicesPositionDef {

}
