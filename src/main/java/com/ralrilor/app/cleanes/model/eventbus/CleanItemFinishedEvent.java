/*
 * Event object that carries the CleanType of one finished clean item in a public, mutable field.
 */
package com.ralrilor.app.cleanes.model.eventbus;

import com.ralrilor.app.cleanes.model.CleanType;

public class CleanItemFinishedEvent {
    public CleanType cleanType;

    public CleanItemFinishedEvent(CleanType cleanType) {
        this.cleanType = cleanType;
    }
}
