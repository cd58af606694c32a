/*
 * Holds a status value, which stays STATUS_NONE until set, plus two optional integer codes that
 * hasZeroCode inspects.
 */
package com.talvirio.sdk.export.entity;

public class StatusEntity {

    public static final int STATUS_NONE = -1;
    public static final int STATUS_FIRST = 1;
    public static final int STATUS_SECOND = 2;
    public static final int STATUS_THIRD = 3;
    public static final int STATUS_FOURTH = 4;

    private int status = STATUS_NONE;

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True when either code is set and equals 0; a null code never counts, so primary null with
     * secondary 0 still gives true.
     */
    public boolean hasZeroCode() {
        return (this.primaryCode != null && this.primaryCode == 0)
                || (this.secondaryCode != null && this.secondaryCode == 0);
    }

    /**
     * Null means the code was never set, and hasZeroCode relies on that.
     */
    private Integer primaryCode;
    private Integer secondaryCode;

    public Integer getPrimaryCode() {
        return primaryCode;
    }

    public void setPrimaryCode(Integer primaryCode) {
        this.primaryCode = primaryCode;
    }

    public Integer getSecondaryCode() {
        return secondaryCode;
    }

    public void setSecondaryCode(Integer secondaryCode) {
        this.secondaryCode = secondaryCode;
    }
}
