/*
 * Single-method callback that receives a click reported with a type string.
 */
package com.talvirio.sdk.export.callback;

public interface ClickListener {
    void onClick2(String type);
}
