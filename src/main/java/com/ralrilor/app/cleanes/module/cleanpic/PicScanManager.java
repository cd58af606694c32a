package com.ralrilor.app.cleanes.module.cleanpic;

/**
 * State of the photo scan. The MediaUtils workers stop their loops when scanning turns false.
 */
public class PicScanManager {

    public static volatile boolean scanning;
}
