/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class JunklistNotifyEvent {
}
