/*
 * Plain mutable record for one junk entry: path, name, total size, id and its indices.
 */
package com.ralrilor.app.cleanes.model;

public class BaseJunk {
    public String path;
    public String name;
    public long totalSize;

    public String id;
    public int pIndex;
    public int ppIndex;

    public int taskStastus;
}
