/*
 * Reports whether a class name can be loaded with Class.forName, logging the name and the result
 * at error level. The two methods differ only in whether a ClassNotFoundException's stack trace is
 * printed.
 */
package com.talvirio.sdk.ads.configration;

import android.support.annotation.Keep;

import com.talvirio.sdk.common.log.Logger;

@Keep
public class ConfigCheckHelper {
    private static final String TAG = "ConfigCheckHelper";

    public static boolean checkIfPackageMainClass(String className) {
        Logger.logError(TAG, "check for class : " + className);
        boolean hasClass = false;
        try {
            // Class.forName also initializes the class. Errors other than ClassNotFoundException,
            // such as a failing static initializer, are not caught and propagate. forName either
            // returns a class or throws, so the result is true exactly when loading succeeds.
            Class classs = Class.forName(className);
            if (classs != null) {
                hasClass = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Logger.logError(TAG, "check result : " + hasClass);
        return hasClass;
    }

    public static boolean slienceCheckIfPackageClassExist(String className) {
        Logger.logError(TAG, "check for class : " + className);
        boolean hasClass = false;
        try {
            Class classs = Class.forName(className);
            if (classs != null) {
                hasClass = true;
            }
        } catch (ClassNotFoundException e) {
        }

        Logger.logError(TAG, "check result : " + hasClass);
        return hasClass;
    }
}
