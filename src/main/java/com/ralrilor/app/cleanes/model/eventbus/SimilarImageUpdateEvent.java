/*
 * Field-less PhotoUpdateBaseEvent subtype that is told apart only by its class.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class SimilarImageUpdateEvent extends PhotoUpdateBaseEvent {
}
