/*
 * Marker event with no fields; receivers can tell it apart only by its type.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class HideShaddowViewEvent {
}
