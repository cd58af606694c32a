/*
 * Pairs a virus type code with a list of virus entries, both reached through getters and setters.
 */
package com.ralrilor.app.cleanes.model;

import java.util.List;

/**
 * Description: 病毒查杀
 */
public class ScanVirusResultBean {

    private int virusType;

    private List<VirusBean> virusBeanList;

    public int getVirusType() {
        return virusType;
    }

    public void setVirusType(int virusType) {
        this.virusType = virusType;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<VirusBean> getVirusBeanList() {
        return virusBeanList;
    }

    public void setVirusBeanList(List<VirusBean> virusBeanList) {
        this.virusBeanList = virusBeanList;
    }
}
