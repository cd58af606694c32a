package com.ralrilor.app.cleanes.common.widget.patternlocker.drawing;

import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;

import java.util.List;

/**
 * Events of a PatternLockerView: start; progress (onPatternCellAdded, the cells so far); complete
 * (onPatternDetected, the final cells, finger up); cleared (onPatternCleared).
 */
public interface PatternListener {

    default void onPatternStart(PatternLockerView view) {
    }

    default void onPatternCellAdded(PatternLockerView view, List<Integer> cells) {
    }

    default void onPatternDetected(PatternLockerView view, List<Integer> cells) {
    }

    default void onPatternCleared(PatternLockerView view) {
    }
}
