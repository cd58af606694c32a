/*
 * Event carrying an int index that is set once in the constructor and has no setter.
 */
package com.ralrilor.app.cleanes.model.eventbus;

public class SelectAllEvent {

    private int index;

    public SelectAllEvent(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
