/*
 * Mutable event pairing a linked list of package name strings with an int virus source; both can
 * be replaced through setters.
 */
package com.ralrilor.app.cleanes.model.eventbus;

import java.util.LinkedList;

public class UnInstallEvent {
    private LinkedList<String> pkgList;
    /**
     * The -1 initializer is always overwritten, because the constructor assigns the source as
     * given.
     */
    private int virusSource = -1;//病毒来源

    public UnInstallEvent(LinkedList<String> list,int source){
        // Stores the caller's list reference without copying it, so later changes to the list are
        // visible through getPkgList.
        pkgList = list;
        virusSource = source;
    }
    public LinkedList<String> getPkgList() {
        return pkgList;
    }

    public void setPkgList(LinkedList<String> pkgList) {
        this.pkgList = pkgList;
    }

    public int getVirusSource() {
        return virusSource;
    }

    public void setVirusSource(int virusSource) {
        this.virusSource = virusSource;
    }
}
