/*
 * Single-method callback fired when a piece of work completes.
 */
package com.ralrilor.app.cleanes.common.listener;

public interface CompleteListener {
    void onComplete();
}
