/*
 * Empty base type extended by ScanBlurEvent and SimilarImageUpdateEvent, so one handler type can
 * receive either.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class PhotoUpdateBaseEvent {
}
