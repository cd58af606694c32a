/*
 * Carries the filters and paging of a popular games query: the list types to include, the imsi
 * value, and a page number with a page size.
 */
package com.talvirio.sdk.entity;

import java.util.ArrayList;

/**
 * Body of the popular games request.
 */
public class PopularGameRequestEntity extends KSBaseEntity {
    private ArrayList<String> listTypes;
    private String imsi;
    /**
     * Plain ints, so an unset page or size goes out as 0.
     */
    private int page;
    private int size;

    public void setListTypes(ArrayList<String> listTypes) {
        this.listTypes = listTypes;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
