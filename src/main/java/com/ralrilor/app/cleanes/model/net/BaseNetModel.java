package com.ralrilor.app.cleanes.model.net;

/**
 * The envelope every server answer has; parsed first to tell a JSON answer from anything else.
 */
public class BaseNetModel {
    public int error_code;
    public String error_message;
}
