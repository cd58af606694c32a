/*
 * Gathers build properties and device identifiers into a KSDeviceEntity that is built once and
 * then cached for the process. getDeviceInfo uses double-checked locking on a volatile field: it
 * fills the Build fields, then context-based values such as time zone, Android ID, MAC, telephony
 * ids and density, then the root flag. It publishes the entity only after it is complete.
 * Telephony ids need READ_PHONE_STATE and become empty strings without it. The other public
 * getters read live values on each call.
 */
package com.talvirio.sdk.common.log;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.talvirio.sdk.entity.KSDeviceEntity;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.TimeZone;

public class DeviceUtils {

    /**
     * Volatile, so a thread that passes the unlocked null check sees a fully built entity.
     */
    private static volatile KSDeviceEntity deviceEntity;

    public static KSDeviceEntity getDeviceInfo(Context context) {

        // After the first build the context argument is ignored, and every caller gets the same
        // instance.
        if (deviceEntity == null) {
            synchronized (DeviceUtils.class) {
                if (deviceEntity == null) {

                KSDeviceEntity entity = new KSDeviceEntity();

                fillBuildInfo(entity);
                fillDeviceInfo(context, entity);

                entity.setIsRoot(isRooted() ? KSDeviceEntity.STATE_ROOT : KSDeviceEntity.STATE_NOT_ROOT);

                // Assigned last, so no caller can see a partly filled entity.
                deviceEntity = entity;
                }
            }

        }
        return deviceEntity;
    }

    /**
     * 判断手机是否root，不弹出root请求框<br/>
     */

    public static boolean isRooted() {

        // True if an su file exists at either of the two fixed system paths; no process is
        // started, and an exception during the check leaves false.
        boolean root = false;
        try {
            if ((!new File("/system/bin/su").exists()) &&
                    (!new File("/system/xbin/su").exists())) {

                root = false;

            } else {

                root = true;
            }
        } catch (Exception e) {

        }
        return root;
    }



    public static String getMacAddress(Context context) {
        // Returned when neither interface exists, when the interface has no hardware address, or
        // on SocketException.
        String defaultMac = "02:00:00:00:00:02";
        StringBuffer buff = new StringBuffer();
        try {
            // eth1 is tried before wlan0.
            NetworkInterface iface = NetworkInterface.getByName("eth1");
            if (iface == null) {
                iface = NetworkInterface.getByName("wlan0");
            }
            if (iface == null) {
                return defaultMac;
            }
            byte[] addr = iface.getHardwareAddress();
            if (addr == null) {
                return defaultMac;
            }

            // Each byte becomes two uppercase hex digits and a colon, and the trailing colon is
            // then removed; bytes 0x0A and 0xBC give "0A:BC". An empty address array gives an
            // empty string.
            for (byte b : addr) {
                buff.append(String.format("%02X:", b));
            }

            if (buff.length() > 0) {
                buff.deleteCharAt(buff.length() - 1);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return defaultMac;
        }
        return buff.toString();
    }

    public static String getImei(Context context) {
        String s = "";
        try {
            // The permission is checked first; without it TelephonyManager is never called and ""
            // is returned.
            int per = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

            if (per == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                s = telephonyManager.getDeviceId();

                // The replaceAll filter runs only on a non-null id; a null id is turned into "" on
                // return.
                if (s != null)
                    s = s.replaceAll("[^[0-9]]*", "");
            }

        } catch (Exception e) {
            Log.w("Utils", "get imei error");
        }
        return (s == null) ? "" : s;
    }

    public static String getImsi(Context context) {
        // Same permission gate as getImei; a null subscriber id or an exception gives "".
        String s = "";
        try {
            int per = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);


            if (per == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                s = telephonyManager.getSubscriberId();
            }

        } catch (Exception e) {
            Log.w("Utils", "get imsi error");
        }
        return (s == null) ? "" : s;
    }

    public static String getSimSerialNumber(Context context) {
        // Same permission gate; a null serial or an exception gives "".
        String s = "";
        try {
            int per = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

            if (per == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                s = telephonyManager.getSimSerialNumber();
            }

        } catch (Exception e) {
            Log.w("Utils", "get ssn error");
        }
        return (s == null) ? "" : s;
    }


    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixel width and height of the default display, in that order.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static float getDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density;
    }


    public static int getDensityDpi(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return densityDpi;
    }


    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    public static String getSystemUserAgent() {
        // Can be null when the system property is not set.
        return System.getProperty("http.agent");
    }


    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    private static void fillDeviceInfo(Context context, KSDeviceEntity deviceEntity) {

        // Density is stored as its string form, such as "2.0", and the user agent comes from the
        // http.agent property, not from a WebView.
        deviceEntity.setTimeZoneId(getTimeZoneId());
        deviceEntity.setAndroidId(getAndroidId(context));
        deviceEntity.setMac(getMacAddress(context));

        deviceEntity.setImsi(getImsi(context));
        deviceEntity.setImei(getImei(context));

        deviceEntity.setSsn(getSimSerialNumber(context));

        deviceEntity.setDensity(String.valueOf(getDensity(context)));
        deviceEntity.setDensityDpi(getDensityDpi(context));
        deviceEntity.setUa(getSystemUserAgent());

    }


    @SuppressLint("NewApi")
    private static void fillBuildInfo(KSDeviceEntity deviceEntity) {

        deviceEntity.setBuildId(Build.ID);
        deviceEntity.setDisplay(Build.DISPLAY);
        deviceEntity.setProduct(Build.PRODUCT);
        deviceEntity.setDevice(Build.DEVICE);
        deviceEntity.setBoard(Build.BOARD);
        deviceEntity.setManufacture(Build.MANUFACTURER);
        deviceEntity.setBrand(Build.BRAND);
        deviceEntity.setModel(Build.MODEL);
        deviceEntity.setBootloader(Build.BOOTLOADER);
        deviceEntity.setRadio(Build.getRadioVersion());
        deviceEntity.setHardware(Build.HARDWARE);
        deviceEntity.setSerial(Build.SERIAL);
        // The two ABI values are joined with a comma, for example "armeabi-v7a,armeabi".
        deviceEntity.setSupportAbis(Build.CPU_ABI + "," + Build.CPU_ABI2);
        deviceEntity.setVersionIncremental(Build.VERSION.INCREMENTAL);
        deviceEntity.setVersionRelease(Build.VERSION.RELEASE);
        deviceEntity.setVersionSdkinit(Build.VERSION.SDK_INT);
        deviceEntity.setVersionCodename(Build.VERSION.CODENAME);
        deviceEntity.setType(Build.TYPE);
        deviceEntity.setTags(Build.TAGS);
        deviceEntity.setFingerprint(Build.FINGERPRINT);
        deviceEntity.setTime(Build.TIME);
        deviceEntity.setUser(Build.USER);
        deviceEntity.setHost(Build.HOST);

    }

}
