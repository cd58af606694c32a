/* Stand-in for the AVL antivirus engine SDK (com.avl.engine), which is not served by any public registry: only
 * the members VirusEngine calls. Its virus library is a plain definitions file: the one an update installed
 * (<files dir>/avl/definitions.txt), else the one shipped in stubs/avl/definitions.txt. The update source is
 * stubs/avl/update/definitions.txt: checkUpdate offers it when its version is higher, update copies it in.
 * Form: a line "version N", then per threat "<package name or SHA-256 hex of the signing certificate> <danger
 * level> <virus name>"; '#' starts a comment. scanAll matches each installed app against the library. */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVLEngine {
    /** Returned while init has not run. */
    public static final int ERROR_NOT_INITIALIZED = -1;
    /** No readable virus library (init), or no update source (update). */
    public static final int ERROR_NO_LIBRARY = -2;
    /** updateEnd code when the new library could not be written. */
    public static final int ERROR_UPDATE_IO = -3;

    static final String SHIPPED_LIBRARY = "stubs/avl/definitions.txt";
    static final String UPDATE_SOURCE = "stubs/avl/update/definitions.txt";

    private static volatile Context appContext;
    private static volatile boolean networkEnabled;

    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    /** Keeps the application context; 0 when a virus library is there to scan with. */
    public static int init(Context context) {
        if (context == null) {
            return ERROR_NOT_INITIALIZED;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (version(library(app)) < 0) {
            return ERROR_NO_LIBRARY;
        }
        appContext = app;
        return 0;
    }

    /** Reports the size of the update source's library when it is newer than the one in use, else null. */
    public static int checkUpdate(AVLUpdateCheckCallBack callBack) {
        if (appContext == null) {
            return ERROR_NOT_INITIALIZED;
        }
        callBack.updateCheckStart();
        File source = new File(UPDATE_SOURCE);
        AVLCheckUpdate update = null;
        if (networkEnabled && version(source) > version(library(appContext))) {
            update = new AVLCheckUpdate();
            update.virusLibSize = source.length();
        }
        callBack.updateCheckEnd(update);
        return 0;
    }

    /** Copies the update source's library into the files dir on a worker thread; callbacks come on the main thread. */
    public static int update(final AVLUpdateCallback callback) {
        final Context context = appContext;
        if (context == null) {
            return ERROR_NOT_INITIALIZED;
        }
        final File source = new File(UPDATE_SOURCE);
        if (!networkEnabled || !source.isFile()) {
            return ERROR_NO_LIBRARY;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.updateStart();
                    }
                });
                int code = 0;
                File target = new File(context.getFilesDir(), "avl/definitions.txt");
                File part = new File(target.getPath() + ".part");
                try {
                    byte[] bytes = Files.readAllBytes(source.toPath());
                    part.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(part)) {
                        int step = Math.max(1, bytes.length / 10);
                        for (int done = 0; done < bytes.length; ) {
                            int n = Math.min(step, bytes.length - done);
                            out.write(bytes, done, n);
                            done += n;
                            final int percent = (int) (done * 100L / bytes.length);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.updateProgress(percent);
                                }
                            });
                        }
                    }
                    if (!part.renameTo(target)) {
                        code = ERROR_UPDATE_IO;
                    }
                } catch (IOException e) {
                    code = ERROR_UPDATE_IO;
                }
                final int result = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.updateEnd(result);
                    }
                });
            }
        }).start();
        return 0;
    }

    /**
     * Reports every installed package once, in order, then scanFinished. An app named in the library by its
     * package or by a signing certificate's digest gets that entry's level and virus name; the others level 0.
     */
    public static int scanAll(Context context, AVLScanListener listener, int flags) {
        if (appContext == null) {
            return ERROR_NOT_INITIALIZED;
        }
        Map<String, String[]> threats = threats(library(appContext));
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        listener.scanStart();
        listener.scanCount(packages.size());
        for (PackageInfo info : packages) {
            ApplicationInfo app = info.applicationInfo;
            String label = app != null ? String.valueOf(app.loadLabel(pm)) : info.packageName;
            String path = app != null ? app.sourceDir : null;
            listener.scanSingleIng(info.packageName, label, path);
            String[] threat = threats.get(info.packageName);
            if (threat == null && info.signatures != null) {
                for (Signature signature : info.signatures) {
                    threat = threats.get(sha256(signature.toByteArray()));
                    if (threat != null) {
                        break;
                    }
                }
            }
            listener.scanSingleEnd(threat == null ? new AVLAppInfo(info.packageName, label, 0, null)
                    : new AVLAppInfo(info.packageName, label, Integer.parseInt(threat[0]), threat[1]));
        }
        listener.scanFinished();
        return 0;
    }

    private static File library(Context context) {
        File installed = new File(context.getFilesDir(), "avl/definitions.txt");
        return installed.isFile() ? installed : new File(SHIPPED_LIBRARY);
    }

    /** The library's version, or -1 when it cannot be read or names none. */
    private static int version(File file) {
        for (String[] fields : lines(file)) {
            if (fields.length == 2 && fields[0].equals("version")) {
                return Integer.parseInt(fields[1]);
            }
        }
        return -1;
    }

    /** Key (package name or certificate digest) to {danger level, virus name}. */
    private static Map<String, String[]> threats(File file) {
        Map<String, String[]> threats = new HashMap<>();
        for (String[] fields : lines(file)) {
            if (fields.length == 3) {
                threats.put(fields[0], new String[]{fields[1], fields[2]});
            }
        }
        return threats;
    }

    private static ArrayList<String[]> lines(File file) {
        ArrayList<String[]> result = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    result.add(line.split("\\s+"));
                }
            }
        } catch (IOException e) {
            // no library there
        }
        return result;
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
