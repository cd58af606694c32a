package com.ralrilor.app.cleanes.common.widget.patternlocker.drawing;

import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;

import java.util.List;

/**
 * Events of a PatternLockerView. The screens name the same events differently, so each event has
 * both names and the view calls both: start; progress (onPatternCellAdded / onPatternDone, the
 * cells so far); complete (onPatternDetected / onPatternDrawing, the final cells, finger up);
 * cleared (onPatternCleared / onPatternReset).
 */
public interface PatternListener {

    default void onPatternStart(PatternLockerView view) {
    }

    default void onPatternCellAdded(PatternLockerView view, List<Integer> cells) {
    }

    default void onPatternDone(PatternLockerView view, List<Integer> cells) {
    }

    default void onPatternDetected(PatternLockerView view, List<Integer> cells) {
    }

    default void onPatternDrawing(PatternLockerView view, List<Integer> cells) {
    }

    default void onPatternCleared(PatternLockerView view) {
    }

    default void onPatternReset(PatternLockerView view) {
    }
}
