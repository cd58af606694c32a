/*
 * Serializable holder for a deep-clean type tag and three index positions (group, info and type);
 * toString prints all four fields on one line.
 */
package com.ralrilor.app.cleanes.bean;

import java.io.Serializable;

public class DeepcleanIndexBean implements Serializable{

    public int groupIndex;
    public int infoIndex;
    public int typeIndex;
    public String deepcleanType;

    @Override
    public String toString() {
        return "DeepcleanIndexBean{" +
                "deepcleanType=" + deepcleanType +
                ", groupIndex=" + groupIndex +
                ", infoIndex=" + infoIndex +
                ", typeIndex=" + typeIndex +
                '}';
    }
}
