/*
 * Gathers device, screen, network and advertising identifiers into one SDKDeviceEntity, built on
 * the first request and reused afterwards. fillDeviceEntity calls the public getters for
 * identifiers and network state, and the identifier getters catch their own failures and fall back
 * to defaults. The advertising ID is fetched separately. fetchAdvertisingId stores it in a shared
 * static field that fillDeviceEntity reads, and it also patches the cached entity if that already
 * exists. Either call order therefore ends with a nonempty fetched ID on the entity.
 */
package com.talvirio.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.entity.SDKDeviceEntity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Volatile, so the double-checked locking in getDeviceEntity publishes only a fully filled
     * entity; the Context is used only on the first call.
     */
    private static volatile SDKDeviceEntity deviceEntity;


    public static SDKDeviceEntity getDeviceEntity(Context mContext) {


        if (deviceEntity == null){
            synchronized (DeviceUtils.class) {
                if (deviceEntity == null) {
                    SDKDeviceEntity entity = new SDKDeviceEntity();
                    fillDeviceEntity(mContext, entity);
                    deviceEntity = entity;
                }
            }
        }
        return deviceEntity;
    }


    /**
     * Tries interface eth1, then wlan0, and formats its hardware address. With neither interface
     * present, or on any exception, the fixed default string is returned.
     */
    public static String getMacAddress(Context context){
        String mac = "02:00:00:00:00:02";
        StringBuffer sb = null;
        try
        {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null)
            {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null)
            {
                return mac;
            }
            byte[] addr = networkInterface.getHardwareAddress();

            sb = new StringBuffer();
            for (byte b : addr)
            {
                // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and 0xFF
                // give "0A:FF:"; the trailing colon is removed below.
                sb.append(String.format("%02X:", new Object[] { Byte.valueOf(b) }));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mac = sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return mac;
    }

    /**
     * Reads the device ID only when READ_PHONE_STATE is granted. Without it, or on an exception or
     * a null ID, the result is an empty string, never null.
     */
    public static String getImei(Context context){

        String imei = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if(null != imei){
                    imei = imei.replaceAll("[^[0-9]]*", "");
                }
            }

        } catch (Exception e) {
            Log.w("Utils", "get imei error");
        }

        if (imei == null) {
            imei = "";
        }

        return imei;
    }

    /**
     * An exception from the telephony call and a null result both give an empty string.
     */
    public static String getImsi(Context context){

        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            Log.w("Utils", "get imsi error");
        }

        if (imsi == null) {
            imsi = "";
        }

        return imsi;
    }

    /**
     * Gives an empty string if the lookup throws; a null returned by Settings is passed through as
     * is.
     */
    public static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.w("DeviceUtils", "get android id error");
        }

        return id;
    }



    /**
     * Device type is 5 when isTablet is true and 4 otherwise, and the Android ID goes into both
     * udid and dpid. The ifa is whatever fetchAdvertisingId last stored, which is still null if it
     * has not run.
     */
    private static void fillDeviceEntity(Context context, SDKDeviceEntity entity) {

        entity.setMake(Build.BRAND);
        entity.setModel(Build.MODEL);
        entity.setOs("android");
        entity.setOsv(Build.VERSION.RELEASE);
        entity.setJs(1);

        Logger.logError("DeviceUtils", "initDevice-----ifa:" + advertisingId);
        entity.setIfa(advertisingId);
        entity.setImei(getImei(context));
        entity.setUdid(getAndroidId(context));
        entity.setMac(getMacAddress(context));
        entity.setDevicetype(isTablet(context) ? 5 : 4);
        entity.setHwv(Build.PRODUCT);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        entity.setW(width);
        entity.setH(height);
        entity.setPpi(dm.densityDpi);
        entity.setCarrier(getCarrierName(context));
        entity.setConnectiontype(getConnectionType(context));
        entity.setDpid(getAndroidId(context));
    }

    public static String getCarrierName(Context context) {
        String carrierName;

        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = manager.getSimOperatorName();
        } catch (Exception e) {
            carrierName = "";
            Log.w("DeviceUtils", "get operator error");
        }

        return carrierName;
    }

    /**
     * The do/while(false) acts as a breakable block, and each break keeps the first matching
     * result. With no connectivity service or no available active network the result is 0. A
     * connected or connecting Wi-Fi network gives 2; otherwise the telephony network type picks
     * the value.
     */
    public static int getConnectionType(Context context) {
        int connectionType = 0;
        do {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                connectionType = 0;
                break;
            } else {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    connectionType = 0;
                    break;
                }


                // Wi-Fi is checked before the mobile type, so a device with both up reports 2.
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        connectionType = 2;
                        break;
                    }
                }


                TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int type;
                try {
                    type = manager.getNetworkType();
                } catch (SecurityException e) {
                    type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                }
                // CDMA, EDGE, GPRS, 1xRTT and iDEN give 4; the EVDO, HSPA family, UMTS and eHRPD
                // types give 5; LTE gives 6. Any other type, including UNKNOWN from a
                // SecurityException, gives 0.
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        connectionType = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        connectionType = 5;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        connectionType = 6;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        connectionType = 0;
                        break;
                }
            }
        } while (false);

        return connectionType;
    }

    /**
     * Strips the hyphens, so a 36-character UUID string becomes 32 hex characters.
     */
    public static String getRandomId() {
        UUID uuid = UUID.randomUUID();
        String id = null;
        if (uuid != null) {
            String uuidString = uuid.toString();
            if (!TextUtils.isEmpty(uuidString)) {
                id = uuidString.replace("-", "");
            }
        }
        return id;
    }


    /**
     * Masks the screen-size bits of the configuration; LARGE or any larger size counts as a
     * tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Written by fetchAdvertisingId and read by fillDeviceEntity; null until a fetch succeeds.
     */
    public static String advertisingId = null;

    /**
     * Makes a blocking Google Play services lookup, which that library refuses on the main thread
     * with an IllegalStateException that is not caught here. IO and Play services availability
     * failures leave the result null.
     */
    public static String fetchAdvertisingId(final Context context) {

        String advertisingid = null;
        try {
            advertisingid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        } catch (GooglePlayServicesRepairableException e) {
        }

        // A failed fetch also sets the shared field to null, but the cached entity is only patched
        // with a nonempty ID, so an earlier value on the entity is kept.
        advertisingId = advertisingid;
        if(deviceEntity != null && !TextUtils.isEmpty(advertisingId)){
            deviceEntity.setIfa(advertisingId);
        }

        return advertisingid;
    }

}
