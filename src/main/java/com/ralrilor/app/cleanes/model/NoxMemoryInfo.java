/*
 * Holds a memory percentage both as a float and as text, plus a linked CleanPhoneItem, with a
 * toString for logging.
 */
package com.ralrilor.app.cleanes.model;

import com.ralrilor.app.cleanes.dao.CleanPhoneItem;

public class NoxMemoryInfo {

    /**
     * Nothing keeps this text in step with the float percent.
     */
    public String percentStr;
    public float percent;
    public CleanPhoneItem cleanPhoneItem;

    @Override
    public String toString() {
        return "NoxMemoryInfo{" +
                "percentStr='" + percentStr + '\'' +
                ", percent=" + percent +
                ", cleanPhoneItem=" + cleanPhoneItem +
                '}';
    }
}
