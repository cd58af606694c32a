/*
 * Holds one package name, fixed at construction and read only through getPkg.
 */
package com.ralrilor.app.cleanes.model;

public class ApkIconModel {
    private String pkgName;

    public ApkIconModel(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkg(){
        return pkgName;
    }
}
