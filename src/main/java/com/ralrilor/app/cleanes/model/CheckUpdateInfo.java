/*
 * Holds the result of an update check: force and silent flags, checksum, note, download size and
 * URL, and version code and name. Each field has a plain getter and setter pair with no validation
 * or defaults.
 */
package com.ralrilor.app.cleanes.model;

public class CheckUpdateInfo {

    /**
     * Fields left unset read back as false, 0 or null, since nothing here assigns starting values.
     */
    private boolean force;
    private String md5;
    private String note;
    private boolean silent;
    /**
     * Size is an int, so it cannot hold values above Integer.MAX_VALUE.
     */
    private int size;
    private String url;
    private int vcode;
    private String vname;

    public void setForce(boolean force){
        this.force = force;
    }

    public boolean getForce(){
        return this.force;
    }

    public void setMd5(String md5){
        this.md5 = md5;
    }

    public String getMd5(){
        return this.md5;
    }

    public void setNote(String note){
        this.note = note;
    }

    public String getNote(){
        return this.note;
    }

    public void setSilent(boolean silent){
        this.silent = silent;
    }

    public boolean getSilent(){
        return this.silent;
    }

    public void setSize(int size){
        this.size = size;
    }

    public int getSize(){
        return this.size;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

    public void setVcode(int vcode){
        this.vcode = vcode;
    }

    public int getVcode(){
        return this.vcode;
    }

    public void setVname(String vname){
        this.vname = vname;
    }

    public String getVname(){
        return this.vname;
    }
}
