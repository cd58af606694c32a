/*
 * Carries a selected size, a height value and the list of clean categories.
 */
package com.ralrilor.app.cleanes.model;

import java.util.List;

public class CleanFileHandlerInfo {
    public long selectSize;
    public int  height;
    public List<CleanType> cleanTypes;
}
