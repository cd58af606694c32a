/*
 * Field-less subtype of PhotoUpdateBaseEvent that is told apart from its siblings only by its
 * class.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class ScanBlurEvent extends PhotoUpdateBaseEvent {
}
