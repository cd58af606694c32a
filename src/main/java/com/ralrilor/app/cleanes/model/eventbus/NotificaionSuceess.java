/*
 * Field-less marker event with an empty public no-argument constructor.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class NotificaionSuceess {
    public NotificaionSuceess() {
    }
}
