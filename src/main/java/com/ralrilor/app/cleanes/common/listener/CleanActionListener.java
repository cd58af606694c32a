/*
 * Two user actions reported back to the owner: clean finish and cancel click.
 */
package com.ralrilor.app.cleanes.common.listener;

public interface CleanActionListener {

    void onCleanFinish();

    void onCancelClick();

}
