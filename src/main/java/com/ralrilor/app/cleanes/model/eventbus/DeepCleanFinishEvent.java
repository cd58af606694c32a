/*
 * Event object that holds an int clean state, documented as one of the two constants below: 0 for
 * a finished clean, 1 for a cancelled one.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class DeepCleanFinishEvent {

    public static  final int FINISH_CLEAN = 0;//清理完成
    public static  final int CANCEL_CLEAN = 1;//取消清理

    private int cleanState;

    public int getCleanState() {
        return cleanState;
    }

    public void setCleanState(int cleanState) {
        this.cleanState = cleanState;
    }

    /**
     * Stores the state as given without checking it, so values other than 0 or 1 are accepted.
     */
    public DeepCleanFinishEvent(int state) {
        cleanState = state;
    }
}
