/*
 * Groups static Android device and app helpers: system bar sizes and padding, package version and
 * metadata lookups, IP and MAC address discovery, byte-size formatting, ping latency, intents that
 * open store, social and mail apps, and home-screen game shortcuts. Most methods stand alone, but
 * a few form chains. getMacAddress falls back to getNetworkInterfaceMac and then to
 * readMacFromFile, which reads through readStream. applyNavigationBarPadding depends on
 * hasNavigationBar and getNavigationBarHeight. Both shortcut paths draw their icon with
 * createGameShortcutIcon. The only shared state is the logEnabled switch and the constants.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.module.game.NoxAccelerateGameActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {


    /**
     * Log tag that logInfo writes under.
     */
    public static final String          TAG = "FitSystemBar";
    /**
     * Public, mutable switch checked on each logInfo call; setting it to false silences that
     * output from anywhere in the app.
     */
    public static boolean logEnabled = true;


    /**
     * Kernel sysfs file read by readMacFromFile when the framework and wlan0 interface lookups
     * give no usable MAC.
     */
    private static final String WLAN_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    /**
     * getMacAddress treats this value from WifiInfo as a placeholder: when it appears, the other
     * MAC sources are tried, and it is also the result when those attempts throw.
     */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's own dimension resource by name; getIdentifier gives 0 when the
        // resource is absent, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Same lookup as getNavigationBarHeight, against the framework status bar dimension; 0 if
        // it is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean hasNavigationBar;
        // From API 17 the real screen size can be compared with the usable size; any extra height
        // or width is taken to be space reserved for the bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            // For example, a real height of 1920 against a usable height of 1794 gives 126 > 0, so
            // a bar is reported.
            hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // Before API 17 there is no real-metrics call, so a bar is assumed only when the
            // device has neither a hardware menu key nor a back key.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !hasMenuKey && !hasBackKey;
        }
        return hasNavigationBar;
    }

    public static void logInfo(String info) {
        if (logEnabled) {
            Log.i(TAG, info);
        }
    }

    public static void applyNavigationBarPadding(View view) {

        // Does nothing on devices with no detected bar or below API 19.
        if (!hasNavigationBar(view.getContext()))
            return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final Method setClipToPadding;
            try {
                // setClipToPadding is looked up by reflection so any View can be passed; views
                // whose class lacks the method return here and their padding stays as it was.
                setClipToPadding = view.getClass().getMethod("setClipToPadding", boolean.class);
            } catch (NoSuchMethodException e) {
                return;
            }

            try {
                // Turning clipping off lets content scroll under the bar while the padding keeps
                // the last item reachable.
                setClipToPadding.invoke(view, false);
                // Replaces all four paddings: left, top and right become 0, whatever they were
                // before.
                view.setPadding(0, 0, 0, getNavigationBarHeight(view.getContext()));
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }


    public static String getVersionName(Context context) {
        // Stays null if the package lookup fails.
        String versionName = null;
        try {
            versionName = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the framework-reported value as is, with none of the placeholder fallback done in
     * getMacAddress.
     */
    public static String getWifiMacAddress() {
        WifiManager wifi = (WifiManager) NoxApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getLanguage() {
        // Two-letter ISO language code of the app's configured locale, e.g. "en" or "fr".
        return NoxApplication.getInstance().getResources().getConfiguration().locale.
                getLanguage();
    }

    public static String getMetaDataString(Context context, String key) {
        // Stays "" only when the package lookup throws; a key that is missing from a present
        // metadata bundle yields null from getString.
        String metaData = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static String getIpAddress() {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback, so with both Wi-Fi and mobile data up the result
            // depends on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no such address exists or the interface list cannot be read.
        return null;
    }

    public static int getResourceId(Context context, String name, String resType) {
        // Uses the application context so the lookup goes against this app's own package
        // resources; getIdentifier gives 0 for an unknown name.
        context = context.getApplicationContext();
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }

    /**
     * Returns the number and the unit as separate strings, so a caller can style them apart; e.g.
     * 1536 gives {"1.5", "KB"} and 5242880 gives {"5.0", "MB"}.
     */
    public static String[] formatFileSize(long size) {
        String[] unit = new String[2];
        if (size < 0) {
            unit[0] = "0";
            unit[1] = "1";
        } else if (size < 1024) {
            unit[0] = size + "";
            unit[1] = "B";
        } else if (size < 1024 * 1024) {
            // String.format with no Locale uses the device default, so the decimal separator can
            // be a comma on some locales.
            unit[0] = String.format("%.1f", size / (double) 1024);
            unit[1] = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            unit[0] = String.format("%.1f", size / (double) (1024 * 1024));
            unit[1] = "MB";
        } else {
            unit[0] = String.format("%.1f", size / (double) (1024 * 1024 * 1024));
            unit[1] = "GB";
        }
        return unit;
    }

    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static String getMacAddress(Context context) {
        String macAddress;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // Only the placeholder value triggers the fallback chain; any other reported value,
        // including null, goes to the else branch.
        if (wifiInfo != null && DEFAULT_MAC_ADDRESS.equals(wifiInfo.getMacAddress())) {
            try {
                String result = getNetworkInterfaceMac();
                // An empty string from getNetworkInterfaceMac (wlan0 present but no hardware
                // address) is returned as is; only null moves on to reading the sysfs file.
                return result != null ? result : readMacFromFile(wm);
            } catch (IOException e) {
                Log.e("MobileAccess", "Erreur lecture propriete Adresse MAC");
            } catch (Exception e) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");

            }
            // Both exception paths end up returning the placeholder.
            macAddress = DEFAULT_MAC_ADDRESS;
        } else {
            // Null WifiInfo or a null address gives "".
            macAddress = wifiInfo != null && wifiInfo.getMacAddress() != null ? wifiInfo.getMacAddress() : "";
        }

        return macAddress;
    }

    /**
     * 从 wlan0 网络接口读取 MAC 地址
     */
    private static String getNetworkInterfaceMac() {
        // Stays null when no wlan0 interface exists or when enumeration throws.
        String wifiMac = null;
        try {
            List<NetworkInterface> alNetInterface = Collections.
                    list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = alNetInterface.iterator();
            NetworkInterface netInterface = null;
            while (iterator.hasNext()) {
                netInterface = iterator.next();
                // Interface names are matched case-insensitively; the loop clears netInterface on
                // each mismatch so it is non-null afterward only when wlan0 was found.
                if (netInterface.getName().equalsIgnoreCase("wlan0")) {
                    break;
                } else {
                    netInterface = null;
                }
            }
            if (netInterface == null) return null;
            byte[] addr = netInterface.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                return "";
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x1A, 0xBC
                // give "1A:BC:" before the trailing colon is removed.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            wifiMac = buf.toString();
        } catch (Exception e) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return wifiMac;
    }


    /**
     * 读取WiFi硬件地址
     */
    private static String readMacFromFile(WifiManager wm) throws Exception {
        // Records the Wi-Fi state before forcing Wi-Fi on, since the sysfs address file may only
        // hold a value while the radio is up.
        int WIFI_STATE = wm.getWifiState();
        wm.setWifiEnabled(true);
        String ret;
        try {
            File fl = new File(WLAN_ADDRESS_PATH);
            FileInputStream fin = new FileInputStream(fl);
            // The file text is returned untrimmed, so any trailing newline stays in the result.
            ret = readStream(fin);
            fin.close();
        } finally {
            // Wi-Fi is restored in finally even if reading fails, but only to on or off: any state
            // other than fully enabled at entry (including enabling) turns it off.
            boolean enabled = WIFI_STATE == WifiManager.WIFI_STATE_ENABLED;
            wm.setWifiEnabled(enabled);
        }
        return ret;
    }

    /**
     * 将输入流读取为字符串
     */
    private static String readStream(InputStream inputStream) throws IOException {
        // Returned when the stream is null.
        String re = "No Contents";
        if (inputStream != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                // Reads in 2048-char chunks, decoding the bytes as UTF-8.
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // The stream is closed here even on a read error, so callers get it back closed.
                inputStream.close();
            }
            re = writer.toString();
        }
        return re;
    }

    public static void openFacebook(Context context) {
        String webUrl = "https://www.facebook.com/exampleapp/";
        String appLink = webUrl;
        try {
            PackageManager packageManager = NoxApplication.getInstance().getPackageManager();
            // The app-scheme link is only built when the app's package has a launch intent;
            // otherwise the plain web link is opened.
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                // The installed app's versionCode decides which app-scheme link form is used.
                if (versionCode >= 3002850) {
                    appLink = "fb://facewebmodal/f?href=" + webUrl;
                } else {
                    appLink = "fb://page/YOUR_PAGE_ID";
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appLink));
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure above, including no activity for the app-scheme link, retries with the
            // web link, and starts it only if something can resolve it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webUrl));
                if (intent.resolveActivity(NoxApplication.getInstance().getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isRtlLayout() {
        // 1 表示从右到左的布局方向
        return android.support.v4.text.TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static void openGooglePlay(Context context, String id) {
        // Null or empty ids do nothing: no tracking and no intent.
        if (!TextUtils.isEmpty(id)) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_AD_BROWSER);
            // The referrer parameter is appended to the id, so it ends up inside both the market
            // and web URLs.
            id = id + "&referrer=utm_source%3Dcleaner";
            LogUtils.debug("goGoogleAD id = market://details?id=" + id);
            Uri uri = Uri.parse("market://details?id=" + id);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Pins the intent to the store app first; if that package cannot resolve it, the
            // package is cleared and an https store URL is tried, and only if nothing resolves
            // that either does a toast appear.
            goToMarket.setPackage("com.android.vending");
            // Needed because the context passed in may not be an Activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(goToMarket);
            } else {
                goToMarket.setPackage(null);
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
                if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(goToMarket);
                } else {
                    Toast.makeText(context.getApplicationContext(), "not have  googole play market",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * Returns null for a null drawable; otherwise draws it at its intrinsic size, which must be
     * positive for createBitmap to accept it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            bitmap = null;
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap
                    .createBitmap(
                            width,
                            height,
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static long getPingLatency() {
        // 9999 is the sentinel returned when every packet is lost, the command fails, or no
        // average could be parsed.
        long latency = 9999;
        String field;
        String realPing = new String();

        Runtime runtime = Runtime.getRuntime();
        String host = "www.baidu.com";
        // Sends 10 packets with a 3-second overall deadline, so the call blocks for up to about 3
        // seconds on the calling thread.
        String ping = "/system/bin/ping -c 10 -w 3 ";
        String line;
        Process process = null;
        try {
            line = ping + host;
            process = runtime.exec(line);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The first output line is the header and is read here only to check for empty output;
            // the loop then starts from the second line.
            line = bufferedReader.readLine();
            if (line == null) LogUtils.debug("Ping \u5b98\u7f51,ping\u4e0d\u901a");
            while ((line = bufferedReader.readLine()) != null) {
                int begin;
                int end;
                if (line.contains("received")) {
                    begin = line.indexOf(",");
                    end = line.indexOf("received", begin);
                    // For "10 packets transmitted, 8 received, ..." begin is the first comma and
                    // end is the start of "received", giving " 8 " and then 8.
                    field = line.substring(begin + 1, end);
                    int received = Integer.parseInt(field.trim());//收到的包数
                    if (received == 0) {
                        return latency;
                    }
                }
                if (line.contains("avg")) {
                    // Searching for "/" from index 20 skips the "min/avg/max/mdev" labels; for
                    // "rtt min/avg/max/mdev = 10.1/20.4/30.2/1.0 ms" it finds the slash after
                    // 10.1, and the text up to the next "." is "20", the integer part of the
                    // average.
                    begin = line.indexOf("/", 20);
                    end = line.indexOf(".", begin);
                    field = line.substring(begin + 1, end);
                    realPing = field;
                }


            }

        } catch (IOException e) {
            LogUtils.debug("io exception");
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Destroying the process stops ping even when the method returns early on zero
                // received packets.
                process.destroy();
            }
        }
        try {
            // Fails over to 9999 when realPing is still empty because no summary line was seen.
            latency = Long.parseLong(realPing);
        } catch (Exception e) {
            latency = 9999;
        }

        return latency;

    }

    /**
     * 创建游戏的快捷方式初始Intent
     */
    public static Intent createGameShortcutIntent(List<AcclerateGameBean> list) {
        //设置点击事件
        Intent shortIntent = new Intent();
        // The shortcut launches the game activity in a new task that is kept out of recents.
        shortIntent.setComponent(new ComponentName(NoxApplication.getInstance().getPackageName(),
                NoxAccelerateGameActivity.class.getName()));
        shortIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Intent addShortcutIntent = new Intent();
        // The icon is a composed Bitmap from createGameShortcutIcon, evaluated on every call.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createGameShortcutIcon(list));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortIntent);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, NoxApplication.getInstance().getResources()
                .getString(R.string.game));
        // Returns the legacy launcher install-shortcut broadcast intent without sending it; the
        // caller must broadcast it.
        addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        return addShortcutIntent;
    }

    /**
     * 创建游戏快捷方式图标
     */
    public static Bitmap createGameShortcutIcon(List<AcclerateGameBean> list) {
        // 加载底图
        Bitmap bitmapB = BitmapFactory.decodeResource(NoxApplication.getInstance().getResources(),
                R.drawable.bottom_shortcut);
        // An empty list or a null first icon returns the base bitmap as decoded, with no grid or
        // corner badge.
        if (!list.isEmpty()) {
            int padding = (int) ScreenUtils.dpToPx(3.0F);
            Bitmap icon = list.get(0).icon;
            if (icon != null) {
                // The square result takes the larger side of the first icon; with size 96 and
                // padding 6, the cells are (6,6)-(45,45), (51,6)-(90,45), (6,51)-(45,90) and
                // (51,51)-(90,90).
                int size = Math.max(icon.getWidth(), icon.getHeight());
                Bitmap resultBitmap = Bitmap.createBitmap(size, size, bitmapB.getConfig());
                // 加载画布
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmapB,
                        new Rect(0, 0, bitmapB.getWidth(), bitmapB.getHeight()),
                        new Rect(0, 0, size, size), paint);
                canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                        new Rect(padding, padding, size / 2 - padding / 2, size / 2 - padding / 2), paint);
                // Entries 2 to 4 fill the remaining quadrants in reading order; only the first
                // four entries are drawn, and a null icon in any of them returns at once without
                // the corner badge.
                if (list.size() >= 2) {
                    Bitmap icon1 = list.get(1).icon;
                    if (icon1 == null) {
                        return resultBitmap;
                    }
                    canvas.drawBitmap(icon1, new Rect(0, 0, icon1.getWidth(), icon1.getHeight()),
                            new Rect(size / 2 + padding / 2, padding, size - padding, size / 2 - padding / 2), paint);
                }
                if (list.size() >= 3) {
                    Bitmap icon2 = list.get(2).icon;
                    if (icon2 == null) {
                        return resultBitmap;
                    }
                    canvas.drawBitmap(icon2, new Rect(0, 0, icon2.getWidth(), icon2.getHeight()),
                            new Rect(padding, size / 2 + padding / 2, size / 2 - padding / 2, size - padding), paint);
                }
                if (list.size() >= 4) {
                    Bitmap icon3 = list.get(3).icon;
                    if (icon3 == null) {
                        return resultBitmap;
                    }
                    canvas.drawBitmap(icon3, new Rect(0, 0, icon3.getWidth(), icon3.getHeight()),
                            new Rect(size / 2 + padding / 2, size / 2 + padding / 2, size - padding, size - padding), paint);
                }
                Bitmap bitmapC = BitmapFactory.decodeResource(NoxApplication.getInstance().getResources(),
                        R.drawable.game_corrner);
                // SRC_ATOP draws the badge only over pixels that are already opaque in the result,
                // so it keeps the shape of the composed icon.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                // The badge is scaled to fill the bottom-right quadrant, on top of the fourth icon
                // if there is one.
                canvas.drawBitmap(bitmapC, new Rect(0, 0, bitmapC.getWidth(), bitmapC.getHeight()),
                        new Rect(size / 2, size / 2, size, size), paint);
                return resultBitmap;
            }
        }
        return bitmapB;
    }

    /**
     * 是否已锁定快捷方式
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean hasPinnedShortcuts(Context context) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // True when this app has at least one pinned shortcut of any id.
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        return pinnedShortcuts != null && !pinnedShortcuts.isEmpty();
    }

    /**
     * android 8.0 快捷方式创建
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void requestGameShortcut(Context context, List<AcclerateGameBean> list, Class receiverClass) {
        ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // Launchers that do not support pin requests make the whole method a no-op.
        if (mShortcutManager.isRequestPinShortcutSupported()) {
            Intent intent = new Intent(context, NoxAccelerateGameActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // A fixed id means repeated requests refer to the same shortcut rather than adding new
            // ones.
            String shortcutId = "nox";
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, shortcutId)
                            .setIcon(Icon.createWithBitmap(DeviceUtils.createGameShortcutIcon(list)))
                            .setShortLabel(NoxApplication.getInstance().getResources()
                                    .getString(R.string.game))
                            .setLongLabel(NoxApplication.getInstance().getResources()
                                    .getString(R.string.game))
                            .setIntent(intent)
                            .build();
            // The launcher fires this broadcast to receiverClass once the user confirms the pin;
            // FLAG_UPDATE_CURRENT with request code 0 reuses any existing pending intent for that
            // receiver.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, receiverClass), PendingIntent.FLAG_UPDATE_CURRENT);
            mShortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
        }
    }


    /**
     * Returns true only when an activity was started; the mailto intent is tried first and, if no
     * app handles it, a plain-text SENDTO with the recipient in EXTRA_EMAIL.
     */
    public static boolean sendFeedbackEmail() {
        Context context = NoxApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + "feedback@app.example"));
        // The application context is not an Activity, so a new task is required to start anything
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Intent it = new Intent(Intent.ACTION_SENDTO);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!context.getPackageManager().queryIntentActivities(it, 0).isEmpty()) {
                context.startActivity(it);
                return true;
            }
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
