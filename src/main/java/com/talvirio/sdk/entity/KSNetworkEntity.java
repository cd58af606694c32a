/*
 * Plain data holder for a network state snapshot: whether a connection exists, its type string, a
 * numeric subtype with its name, and a host IP. Each value has a getter and a setter with no
 * checks.
 */
package com.talvirio.sdk.entity;

public class KSNetworkEntity extends KSBaseEntity {

    private static final long serialVersionUID = 1L;

    private boolean isConnected;

    public static String TYPE_NETWORK_NONE = "none";

    public static String TYPE_NETWORK_WIFI = "wifi";

    public static String TYPE_NETWORK_MOBILE = "mobile";

    private String networkType;

    /**
     * Sub-type code and name constants for no network; -1 fits the Integer networkSubType field
     * and "none" fits the name field.
     */
    public static int SUB_TYPE_CODE_NETWORK_NONE = -1;
    public static String SUB_TYPE_NETWORK_NONE = "none";

    /**
     * Boxed, so it stays null until set, which is distinct from the -1 code.
     */
    private Integer networkSubType;
    private String networkSubTypeName;
    private String hostIp;

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public Integer getNetworkSubType() {
        return networkSubType;
    }

    public void setNetworkSubType(Integer networkSubType) {
        this.networkSubType = networkSubType;
    }

    public String getNetworkSubTypeName() {
        return networkSubTypeName;
    }

    public void setNetworkSubTypeName(String networkSubTypeName) {
        this.networkSubTypeName = networkSubTypeName;
    }

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }
}
