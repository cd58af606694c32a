/*
 * Flat data holder for device and build facts; each setter stores its argument unchanged, with no
 * check or trimming, so null and empty values pass through. SdkContext fills one through
 * DeviceUtils.getDeviceInfo when it is built and reads geo back through getGeo. The int and long
 * fields (densityDpi, versionSdkinit, time, isRoot) stay 0 until set.
 */
package com.talvirio.sdk.entity;

/**
 * Device facts collected by common.log.DeviceUtils.
 */
public class KSDeviceEntity extends KSBaseEntity {
    /**
     * Time zone and Android ids are stored as plain strings with no format check.
     */
    private String timeZoneId;
    private String androidId;
    private String mac;
    private String imsi;
    private String imei;
    /**
     * ssn and the build, hardware and version fields below have setters but no getters; Gson reads
     * fields directly, so they are still written out when the entity is serialised.
     */
    private String ssn;
    /**
     * density is text while densityDpi is an int; the two are set separately and nothing keeps
     * them consistent.
     */
    private String density;
    private int densityDpi;
    private String ua;
    private String buildId;
    private String display;
    private String product;
    private String device;
    private String board;
    private String manufacture;
    private String brand;
    private String model;
    private String bootloader;
    private String radio;
    private String hardware;
    private String serial;
    private String supportAbis;
    private String versionIncremental;
    private String versionRelease;
    private String versionCodename;
    /**
     * An int, unlike the other version fields, which are strings.
     */
    private int versionSdkinit;
    private String type;
    private String tags;
    private String fingerprint;
    private String user;
    private String host;
    /**
     * A long, unlike the int fields, so values past 2^31 - 1 fit.
     */
    private long time;
    /**
     * An int flag rather than a boolean; STATE_ROOT and STATE_NOT_ROOT at the end of the class
     * give two values, but setIsRoot accepts any int.
     */
    private int isRoot;
    /**
     * Separate from the gaid field of KSAppEntity; nothing here keeps the two in step.
     */
    private String gaid;
    /**
     * Read by SdkContext.getGeo; if never set it stays null and that call returns null.
     */
    private String geo;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSupportAbis(String supportAbis) {
        this.supportAbis = supportAbis;
    }

    public void setVersionIncremental(String versionIncremental) {
        this.versionIncremental = versionIncremental;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public void setVersionCodename(String versionCodename) {
        this.versionCodename = versionCodename;
    }

    public void setVersionSdkinit(int versionSdkinit) {
        this.versionSdkinit = versionSdkinit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public static final int STATE_ROOT = 1;
    public static final int STATE_NOT_ROOT = 0;
}
