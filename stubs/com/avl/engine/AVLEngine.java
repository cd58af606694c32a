/* Stand-in for the AVL antivirus engine SDK (com.avl.engine), which is not served by any public registry: only
 * the members VirusEngine calls. init and setNetworkEnabled really keep the engine's state; the update calls
 * answer from that state (no update source here), and scanAll walks the installed packages. Matching apps
 * against a virus database is not part of this stand-in yet. */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AVLEngine {
    /** Returned while init has not run. */
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static volatile Context appContext;
    private static volatile boolean networkEnabled;

    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    /** Keeps the application context; 0 on success, ERROR_NOT_INITIALIZED for a null context. */
    public static int init(Context context) {
        if (context == null) {
            return ERROR_NOT_INITIALIZED;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return 0;
    }

    /** No update source: the check ends with no update. */
    public static int checkUpdate(AVLUpdateCheckCallBack callBack) {
        if (appContext == null) {
            return ERROR_NOT_INITIALIZED;
        }
        callBack.updateCheckStart();
        callBack.updateCheckEnd(null);
        return 0;
    }

    /** No update source: the update ends at once, the library already being the latest. */
    public static int update(AVLUpdateCallback callback) {
        if (appContext == null) {
            return ERROR_NOT_INITIALIZED;
        }
        callback.updateStart();
        callback.updateProgress(100);
        callback.updateEnd(0);
        return 0;
    }

    /** Reports every installed package once, in order, then scanFinished. */
    public static int scanAll(Context context, AVLScanListener listener, int flags) {
        if (appContext == null) {
            return ERROR_NOT_INITIALIZED;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        listener.scanStart();
        listener.scanCount(packages.size());
        for (PackageInfo info : packages) {
            ApplicationInfo app = info.applicationInfo;
            String label = app != null ? String.valueOf(app.loadLabel(pm)) : info.packageName;
            String path = app != null ? app.sourceDir : null;
            listener.scanSingleIng(info.packageName, label, path);
            listener.scanSingleEnd(new AVLAppInfo(info.packageName, label, 0, null));
        }
        listener.scanFinished();
        return 0;
    }
}
