/*
 * Each value is a double that stays 0.0 until its setter runs; only setters exist and none checks
 * its argument, so any number, negative included, is stored as given.
 */
package com.ralrilor.app.cleanes.bean;

/**
 * EXIF values of one photo.
 */
public class ExtImageInfo {

    private double aperture;
    private double exposureTime;
    private double focalLength;
    private double iso;

    public void setAperture(double aperture) {
        this.aperture = aperture;
    }

    public void setExposureTime(double exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    public void setIso(double iso) {
        this.iso = iso;
    }
}
