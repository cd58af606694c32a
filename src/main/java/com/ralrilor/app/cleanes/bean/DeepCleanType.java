/*
 * Names one category of junk and holds its ImageInfo entries.
 */
package com.ralrilor.app.cleanes.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepCleanType {

    private String name;

    /**
     * A copy-on-write list lets one thread add entries while another iterates without a
     * ConcurrentModificationException; setJunkFiles can replace it with a list that lacks this
     * guarantee.
     */
    private List<ImageInfo> junkFiles = new CopyOnWriteArrayList<>();

    public List<ImageInfo> getJunkFiles() {
        return junkFiles;
    }

    public void setJunkFiles(List<ImageInfo> junkFiles) {
        this.junkFiles = junkFiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
