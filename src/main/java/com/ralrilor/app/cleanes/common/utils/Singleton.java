/*
 * Holder-class singleton: the instance is built when SingletonHolder is first loaded, and
 * getInstance is private, so only this class can reach it.
 */
package com.ralrilor.app.cleanes.common.utils;

@SuppressWarnings ("unused")
public class Singleton {
    private Singleton() {

    }

    private static class SingletonHolder {
        private static final Singleton instance = new Singleton();
    }

    private Singleton getInstance() {
        return SingletonHolder.instance;
    }
}
