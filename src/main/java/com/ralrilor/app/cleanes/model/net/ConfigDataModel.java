/*
 * Mutable holder for two double alert thresholds, one for CPU and one for memory, both 0 until a
 * setter changes them.
 */
package com.ralrilor.app.cleanes.model.net;

public class ConfigDataModel {
    private double cpuAlertRate = 0;//cpu 告警阈值
    private double memAlertRate = 0;//mem 告警阈值

    /**
     * Sets nothing, so both thresholds stay at their 0 initial values.
     */
    public ConfigDataModel() {

    }

    public double getCpuAlertRate() {
        return cpuAlertRate;
    }

    public void setCpuAlertRate(double cpuAlertRate) {
        this.cpuAlertRate = cpuAlertRate;
    }

    public double getMemAlertRate() {
        return memAlertRate;
    }

    public void setMemAlertRate(double memAlertRate) {
        this.memAlertRate = memAlertRate;
    }
}
