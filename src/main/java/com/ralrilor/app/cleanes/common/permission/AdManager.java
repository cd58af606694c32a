package com.ralrilor.app.cleanes.common.permission;

/**
 * Switches of the system-cache part of the junk clean.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The system cache is scanned and cleaned with the junk. */
    public boolean isCacheEnabled() {
        return true;
    }

    /** The result page's system-cache card is hidden. */
    public boolean isCacheCardHidden() {
        return false;
    }
}
