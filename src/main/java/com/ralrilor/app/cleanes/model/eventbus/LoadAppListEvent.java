/*
 * Field-less event whose explicit constructor does nothing beyond the default one.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class LoadAppListEvent {

    public LoadAppListEvent() {
    }
}
