/*
 * Pairs an update text with a size value in one mutable holder.
 */
package com.ralrilor.app.cleanes.model;

public class CleanFileUpdateInfo {
    public String updateString;
    public long size;
}
