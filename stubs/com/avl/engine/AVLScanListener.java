/* Stand-in for the AVL antivirus engine SDK (com.avl.engine): scan callbacks. */
package com.avl.engine;

public interface AVLScanListener {
    void scanStart();

    void scanCount(int total);

    void scanSingleIng(String packageName, String appName, String path);

    void scanSingleEnd(AVLAppInfo info);

    void scanStop();

    void scanFinished();

    void onCrash();
}
