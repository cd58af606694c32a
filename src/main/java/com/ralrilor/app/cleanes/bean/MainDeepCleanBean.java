/*
 * Plain serializable record whose fields, including the drawable ids and isOpen, are all public
 * Strings that stay null until assigned.
 */
package com.ralrilor.app.cleanes.bean;

import java.io.Serializable;

public class MainDeepCleanBean implements Serializable{

    public String packageName;
    public String index;
    public String type;
    public String name;
    public String drawable_id;
    public String drawable_scanning_id;
    public String drawable_scanned_id;
    public String isOpen;

}
