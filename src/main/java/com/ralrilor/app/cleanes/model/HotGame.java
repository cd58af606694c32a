/*
 * Holds an error code and message, both private, and a public list of data strings.
 */
package com.ralrilor.app.cleanes.model;

import java.util.ArrayList;

public class HotGame {
    private int error_code;
    private String error_message;

    public ArrayList<String> data;
}
