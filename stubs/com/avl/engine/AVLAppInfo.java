/* Stand-in for the AVL antivirus engine SDK (com.avl.engine): the result of one scanned app, as VirusEngine reads it. */
package com.avl.engine;

public class AVLAppInfo {
    private final String packageName;
    private final String appName;
    private final int dangerLevel;
    private final String virusName;

    public AVLAppInfo(String packageName, String appName, int dangerLevel, String virusName) {
        this.packageName = packageName;
        this.appName = appName;
        this.dangerLevel = dangerLevel;
        this.virusName = virusName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** 0 = clean, above 0 = a threat named by getVirusName. */
    public int getDangerLevel() {
        return dangerLevel;
    }

    public String getVirusName() {
        return virusName;
    }
}
