/*
 * Bundles an error code, its message and one SpalashBean payload.
 */
package com.ralrilor.app.cleanes.model;

public class AdSpalashBean {
    public int error_code;
    public String error_message;
    public SpalashBean data;
}
