/*
 * Gathers the device facts sent with requests: make, model, OS and its version, hardware ids,
 * screen size and density, carrier and connection type. Fields are written one by one through
 * setters, and only model, imei, mac, w and h can be read back.
 */
package com.talvirio.sdk.entity;

/**
 * The device part of every SSP request (utils.DeviceUtils).
 */
public class SDKDeviceEntity extends KSBaseEntity {
    private String make;
    private String model;
    private String os;
    private String osv;
    /**
     * An int flag rather than a boolean, and 0 until setJs is called.
     */
    private int js;
    private String ifa;
    private String imei;
    private String udid;
    private String mac;
    /**
     * Numeric code that is 0 until set; this class gives the numbers no meaning.
     */
    private int devicetype;
    private String hwv;
    /**
     * w and h are ints, so a screen size that was never set reads as 0 by 0.
     */
    private int w;
    private int h;
    private int ppi;
    private String carrier;
    /**
     * Numeric connection code that is 0 when never set.
     */
    private int connectiontype;
    private String dpid;

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setJs(int js) {
        this.js = js;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setHwv(String hwv) {
        this.hwv = hwv;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConnectiontype(int connectiontype) {
        this.connectiontype = connectiontype;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }
}
