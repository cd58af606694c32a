package com.talvirio.sdk.ads.nativead.custom;

import android.view.Gravity;

/**
 * adchoices position in custom native view
 */
public class AdChoicesPosition {

    /**
     * Top-left.
     */
    public static final int TOP_START = Gravity.TOP | Gravity.LEFT;

    /**
     * Top-right.
     */
    public static final int TOP_END = Gravity.TOP | Gravity.RIGHT;

    /**
     * Bottom-left.
     */
    public static final int BOTTOM_START = Gravity.BOTTOM | Gravity.LEFT;

    /**
     * Bottom-right.
     */
    public static final int BOTTOM_END = Gravity.BOTTOM | Gravity.RIGHT;
}
