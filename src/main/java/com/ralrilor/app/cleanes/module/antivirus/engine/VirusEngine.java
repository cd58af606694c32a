/*
 * Wraps the AVL scanning engine as a process-wide singleton and turns its callbacks into results
 * the antivirus screens use. init must succeed first, because checkUpdate, updateVirusLib and
 * scanAll do nothing while initialized is false. checkUpdate stores in shared preferences whether
 * an update exists and its size, and updateVirusLib reads that size back to report progress.
 * scanAll runs the scan off the caller's thread and classifies each flagged app by its virus name
 * into one group per type. The results, the infected package list and the counters stay until the
 * next scan's start resets them.
 */
package com.ralrilor.app.cleanes.module.antivirus.engine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.avl.engine.AVLAppInfo;
import com.avl.engine.AVLCheckUpdate;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.utils.CleanHelper;
import com.ralrilor.app.cleanes.common.utils.SharedPrefsUtils;
import com.ralrilor.app.cleanes.common.utils.ScanTextUtils;
import com.ralrilor.app.cleanes.model.ScanVirusResultBean;
import com.ralrilor.app.cleanes.model.VirusBean;
import com.ralrilor.app.cleanes.module.antivirus.listener.ScanListener;
import com.ralrilor.app.cleanes.module.antivirus.listener.UpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VirusEngine {
    /**
     * getResults sorts groups in ascending order of these values, so the virus group comes first.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIRUS = 0;
    public static final int TYPE_FLAW = 1;
    public static final int TYPE_SECRECY = 2;
    public static final int TYPE_AD = 3;

    /**
     * Set by init; checkUpdate, updateVirusLib and scanAll all check it first.
     */
    private boolean initialized = false;
    /**
     * Sum of engine and library sizes from the last update check, reported to the listener during
     * an update.
     */
    private long updateSize = 0;
    /**
     * These per-scan counters are zeroed by reset when a scan starts.
     */
    private int scanTotal = 0;
    private int scannedCount = 0;
    /**
     * Grows as apps are added to groups; decreaseVirusCount can lower it.
     */
    private int virusCount = 0;

    /**
     * Holds one ScanVirusResultBean per type, built up during a scan.
     */
    private List<ScanVirusResultBean> results = new ArrayList<>();
    /**
     * Holds the package of every app added to a group; isPackageInfected reads it.
     */
    private List<String> infectedPackages = new ArrayList<>();
    /**
     * Static, so the crash event is sent at most once per process across all scans.
     */
    private static boolean crashReported;

    private VirusEngine() {
    }

    /**
     * The instance is created on the first getInstance call, and class initialization ensures only
     * one is ever created.
     */
    private static class InstanceHolder {
        private static final VirusEngine INSTANCE = new VirusEngine();
    }

    public static VirusEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Turns on network use and initializes the engine; a result of zero or more counts as success,
     * and any exception leaves the engine uninitialized.
     */
    public boolean init() {
        try {
            AVLEngine.setNetworkEnabled(true);
            int result = AVLEngine.init(NoxApplication.getInstance());
            initialized = result > -1;
            return initialized;
        } catch (Exception e) {
            initialized = false;
        }
        return initialized;

    }

    /**
     * Reads the flag written by the last checkUpdate, and returns false if no check has stored
     * one.
     */
    public boolean hasNewVersion() {
        return SharedPrefsUtils.getBoolean(NoxApplication.getInstance(), "key_virus_has_newversion", false);
    }

    public void checkUpdate() {
        if (initialized) {
            // The check runs on a new thread, so the stored flag may change after this method
            // returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int updateResult = AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
                            @Override
                            public void updateCheckStart() {

                            }

                            @Override
                            public void updateCheckEnd(AVLCheckUpdate update) {
                                if (update != null) {
                                    // Example: an engine size of 2000 and a library size of 500
                                    // store 2500 and set the new-version flag, while a total of
                                    // zero clears it.
                                    updateSize = update.engineSize + update.virusLibSize;
                                    SharedPrefsUtils.openDefault().putBoolean("key_virus_has_newversion", updateSize > 0).putLong("key_virus_updatesize", updateSize).apply();
                                } else {
                                    updateSize = 0;
                                    SharedPrefsUtils.openDefault().putBoolean("key_virus_has_newversion", false).putLong("key_virus_updatesize", updateSize).apply();
                                }
                            }
                        });
                        // A negative return clears the stored update state and sends the code as
                        // an analytics event.
                        if (updateResult < 0) {
                            updateSize = 0;
                            SharedPrefsUtils.openDefault().putBoolean("key_virus_has_newversion", false).putLong("key_virus_updatesize", updateSize).apply();
                            Bundle bundle = new Bundle(1);
                            bundle.putString("checkUpdate", String.valueOf(updateResult));
                            AnalyticsManager.getInstance().trackBundleEvent("virus_exception", bundle);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the caller's thread; a negative return, an exception, or a negative resultCode in
     * updateEnd each report onUpdateError. Nothing happens when the listener is null or the engine
     * is not initialized.
     */
    public void updateVirusLib(final UpdateListener listener) {
        if (initialized && listener != null) {
            try {
                int updateResult = AVLEngine.update(new AVLUpdateCallback() {
                    @Override
                    public void updateStart() {
                        // The size comes from the last checkUpdate, so without an earlier check,
                        // progress is reported against zero.
                        updateSize = SharedPrefsUtils.getLong(NoxApplication.getInstance(),"key_virus_updatesize", 0L);
                        if (listener != null) {
                            listener.onUpdateStart(updateSize);
                        }
                    }

                    @Override
                    public void updateProgress(int progress) {
                        if (listener != null) {
                            listener.onUpdateProgress(progress, updateSize);
                        }
                    }

                    @Override
                    public void updateEnd(int resultCode) {
                        if (listener != null) {
                            if (resultCode < 0) {
                                listener.onUpdateError();
                            } else {
                                listener.onUpdateEnd();
                            }
                        }
                    }
                });
                if (updateResult < 0) {
                    if (listener != null) {
                        listener.onUpdateError();
                    }
                    Bundle bundle = new Bundle(1);
                    bundle.putString("update", String.valueOf(updateResult));
                    AnalyticsManager.getInstance().trackBundleEvent("virus_exception", bundle);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onUpdateError();
                }
            }
        }
    }

    public void scanAll(final ScanListener listener) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // If the engine is not initialized, the task ends without calling the listener at
                // all.
                if (initialized) {
                    AVLScanListener avlScanListener = new AVLScanListener() {
                        @Override
                        public void scanStart() {
                            // Clearing here drops the previous scan's results, including the list
                            // that getResults handed out.
                            reset();
                            if (listener != null) {
                                listener.onScanStart();
                            }
                        }

                        @Override
                        public void scanCount(int i) {
                            scanTotal = i;
                        }

                        @Override
                        public void scanSingleIng(String s, String s1, String s2) {

                        }

                        @Override
                        public void scanSingleEnd(AVLAppInfo avlAppInfo) {
                            scannedCount++;
                            if (avlAppInfo != null) {
                                int dangerLevel = avlAppInfo.getDangerLevel();
                                String virusName = avlAppInfo.getVirusName();
                                // An app counts only with a positive danger level and a non-empty
                                // virus name, and this app's own package is never added.
                                if (dangerLevel > 0 && !TextUtils.isEmpty(virusName) && !TextUtils.equals(avlAppInfo.getPackageName(),"com.ralrilor.app.cleanes")) {
                                    addVirusInfo(avlAppInfo);
                                }
                                if (listener != null) {
                                    // Progress is a percentage of scanTotal; for example, 30 of
                                    // 120 scanned gives 0.25 times 100, which is 25.
                                    listener.onScanProgress(avlAppInfo.getPackageName(), (int) ((float) scannedCount / scanTotal * 100), scanTotal, virusCount);
                                }
                                try {
                                    CleanHelper.getInstance().logScanTime(avlAppInfo.getPackageName(),String.valueOf(avlAppInfo.getDangerLevel()),avlAppInfo.getVirusName());
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void scanStop() {

                        }

                        @Override
                        public void scanFinished() {
                            if (listener != null) {
                                listener.onScanFinished();
                            }
                        }

                        @Override
                        public void onCrash() {
                            // A crash ends the scan for the listener through onScanFinished, the
                            // same call as normal completion.
                            if (listener != null) {
                                listener.onScanFinished();
                            }
                            if (!crashReported) {
                                Bundle bundle = new Bundle(1);
                                StringBuilder brandBuilder = new StringBuilder();
                                // Manufacturer, brand, model and OS release are joined with
                                // underscores into the single value sent.
                                brandBuilder.append(Build.MANUFACTURER).append("_").append(Build.BRAND).append("_").append(Build.MODEL).append("_").append(Build.VERSION.RELEASE);
                                bundle.putString("phoneBrand", brandBuilder.toString());
                                AnalyticsManager.getInstance().trackBundleEvent("scan_virus_crash", bundle);
                                crashReported = true;
                            }
                        }
                    };
                    try {
                        int result = AVLEngine.scanAll(NoxApplication.getInstance().getApplicationContext(), avlScanListener, 0);
                        // A negative return also ends the scan through onScanFinished and is sent
                        // as an analytics event.
                        if (result < 0) {
                            if (listener != null) {
                                listener.onScanFinished();
                            }
                            Bundle bundle = new Bundle(1);
                            bundle.putString("scanAll", String.valueOf(result));
                            AnalyticsManager.getInstance().trackBundleEvent("virus_exception", bundle);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onScanFinished();
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds one flagged app to the group for its type and creates the group on first use; names
     * that classifyVirus cannot place are dropped and not counted.
     */
    private void addVirusInfo(AVLAppInfo avlAppInfo) {
        if (avlAppInfo != null) {
            String baseType = avlAppInfo.getVirusName();
            if (!TextUtils.isEmpty(baseType)) {
                int type = classifyVirus(baseType);
                if (type != TYPE_UNKNOWN) {
                    if (results == null) {
                        results = new ArrayList<ScanVirusResultBean>();
                    }
                    boolean isExist = false;
                    ScanVirusResultBean scanVirusResultBean = null;
                    for (ScanVirusResultBean bean : results) {
                        if (bean != null && bean.getVirusType() == type) {
                            isExist = true;
                            scanVirusResultBean = bean;
                            break;
                        }
                    }
                    // A new group is added to results only after its entry has been put in it.
                    if (scanVirusResultBean == null) {
                        scanVirusResultBean = new ScanVirusResultBean();
                    }
                    scanVirusResultBean.setVirusType(type);
                    List<VirusBean> beanList = scanVirusResultBean.getVirusBeanList();
                    if (beanList == null) {
                        beanList = new ArrayList<>();
                    }
                    String pkgName = avlAppInfo.getPackageName();
                    Drawable drawable = null;
                    // Falls back to a white icon when the package icon cannot be loaded.
                    try {
                        drawable = NoxApplication.getInstance().getPackageManager().getApplicationIcon(pkgName);
                    } catch (Exception e) {
                        drawable = new ColorDrawable(Color.WHITE);
                    }
                    VirusBean virusBean = new VirusBean(pkgName, baseType, ScanTextUtils.parseVirusBehaviors(baseType), avlAppInfo.getAppName(),drawable);
                    // Virus and flaw entries start checked for removal, and all other types start
                    // unchecked.
                    if (type == TYPE_VIRUS || type == TYPE_FLAW) {
                        virusBean.setChecked(true);
                    } else {
                        virusBean.setChecked(false);
                    }
                    infectedPackages.add(pkgName);
                    beanList.add(virusBean);
                    scanVirusResultBean.setVirusBeanList(beanList);
                    if (!isExist) {
                        results.add(scanVirusResultBean);
                    }
                    virusCount++;
                }
            }
        }
    }

    public void release() {
    }

    public int getCountByType(int type) {
        return countVirusBeansByType(type);
    }

    public int getVirusCount() {
        return virusCount;
    }

    /**
     * Lowers the count but never below zero; for example, 2 minus 5 gives 0.
     */
    public int decreaseVirusCount(int decreasedCount) {
        virusCount -= decreasedCount;
        if (virusCount < 0) {
            virusCount = 0;
        }
        return virusCount;
    }

    /**
     * Matches substrings without regard to case, and the first rule that matches wins. trojan,
     * g-ware or avtest give TYPE_VIRUS; tool or riskware give TYPE_FLAW; pornware gives
     * TYPE_SECRECY; anything else gives TYPE_UNKNOWN. A name containing both trojan and tool is
     * therefore TYPE_VIRUS.
     */
    private int classifyVirus(String virusName) {
        int type = TYPE_UNKNOWN;
        if (!TextUtils.isEmpty(virusName)) {
            String lowerName = virusName.toLowerCase();
            if (lowerName.contains("Trojan".toLowerCase()) || lowerName.contains("G-Ware".toLowerCase()) || lowerName.contains("AvTest".toLowerCase())) {
                type = TYPE_VIRUS;
            } else if (lowerName.contains("Tool".toLowerCase()) || lowerName.contains("RiskWare".toLowerCase())) {
                type = TYPE_FLAW;
            } else if (lowerName.contains("PornWare".toLowerCase())) {
                type = TYPE_SECRECY;
            }
        }
        return type;
    }

    /**
     * Counts only the first group of the given type, which is enough because addVirusInfo keeps
     * one group per type.
     */
    private int countVirusBeansByType(int type) {
        int count = 0;
        for (ScanVirusResultBean bean : results) {
            if (bean != null && bean.getVirusType() == type) {
                count = bean.getVirusBeanList() == null ? 0 : bean.getVirusBeanList().size();
                break;
            }
        }
        return count;
    }

    /**
     * Sorts the engine's own list in place and returns it rather than a copy, so callers share it
     * and the next scan clears it.
     */
    public List<ScanVirusResultBean> getResults() {
        if (results != null && results.size() > 0) {
            Collections.sort(results, new Comparator<ScanVirusResultBean>() {
                @Override
                public int compare(ScanVirusResultBean o1, ScanVirusResultBean o2) {
                    return o1.getVirusType() > o2.getVirusType() ? 1 : o1.getVirusType() == o2.getVirusType() ? 0 : -1;
                }
            });
        }
        return results;
    }

    private void reset() {
        scanTotal = 0;
        scannedCount = 0;
        virusCount = 0;
        infectedPackages.clear();
        results.clear();
    }

    /**
     * Only reset at scan start clears this list, so a package stays listed until the next scan
     * begins.
     */
    public boolean isPackageInfected(String pkgName) {
        return !TextUtils.isEmpty(pkgName) && infectedPackages != null && infectedPackages.contains(pkgName);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
