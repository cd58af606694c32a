/*
 * Source-retained marker for mode parameters; dropped at compile time.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MarqueeModeDef {

}
