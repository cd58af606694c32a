/*
 * Reports an offset change as both a percentage and a raw offset.
 */
package com.ralrilor.app.cleanes.common.listener;

public interface OffsetListener {

    void onOffsetChanged(float percentage, float offset);

}
