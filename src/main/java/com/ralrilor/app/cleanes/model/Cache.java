/*
 * Extends the junk record with a type, package name and ignore flag, and orders caches by size.
 */
package com.ralrilor.app.cleanes.model;

import android.support.annotation.NonNull;

public class Cache extends BaseJunk implements Comparable<Cache>{
    public int type;

    public boolean ignoreClean;
    public String packageName;

    // Larger caches sort first
    @Override
    public int compareTo(@NonNull Cache o) {
        // Swapping the arguments reverses the order without subtraction overflow; sizes 5 and 9
        // put 9 first.
        return Long.compare(o.totalSize, this.totalSize);
    }
}
