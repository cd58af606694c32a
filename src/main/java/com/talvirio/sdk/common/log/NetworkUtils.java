/*
 * Reports network state. getNetworkInfo builds and caches a KSNetworkEntity with the first address
 * that is neither loopback nor link-local and with the connection type at that moment.
 * isNetworkConnected and getLocalIp query live state on each call. The cached entity is created
 * only when READ_PHONE_STATE is granted and is not refreshed afterwards.
 */
package com.talvirio.sdk.common.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;

import com.talvirio.sdk.entity.KSNetworkEntity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {


	private static volatile KSNetworkEntity networkEntity;


	public static KSNetworkEntity getNetworkInfo(Context context) {

		if (networkEntity == null) {
			synchronized (NetworkUtils.class) {

				if (networkEntity == null ) {
					int per = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

					// Without the permission nothing is cached and null is returned, so a later
					// call tries again.
					if (per == PackageManager.PERMISSION_GRANTED) {
						KSNetworkEntity entity = new KSNetworkEntity();
						String ip = getLocalIp();

						entity.setHostIp(ip);
						fillNetworkInfo(context,entity);
						networkEntity = entity;
					}
				}
			}
		}

		return networkEntity;

	}

	private static void fillNetworkInfo(Context context, KSNetworkEntity networkEntity){

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A connected network that is neither Wi-Fi nor mobile only sets connected, and its type
        // fields stay at the entity's defaults.
        if (networkInfo != null && networkInfo.isConnected()) {
			networkEntity.setConnected(true);
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) { // wifi 网络
				networkEntity.setNetworkType(KSNetworkEntity.TYPE_NETWORK_WIFI);
				networkEntity.setNetworkSubType(KSNetworkEntity.SUB_TYPE_CODE_NETWORK_NONE);
				networkEntity.setNetworkSubTypeName(KSNetworkEntity.SUB_TYPE_NETWORK_NONE);

			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // 蜂窝网络

				int subType = networkInfo.getSubtype();

				String subTypeName = networkInfo.getSubtypeName();

				networkEntity.setNetworkType(KSNetworkEntity.TYPE_NETWORK_MOBILE);
				networkEntity.setNetworkSubType(subType);
				networkEntity.setNetworkSubTypeName(subTypeName);
			}
		} else {
			networkEntity.setConnected(false);
			networkEntity.setNetworkType(KSNetworkEntity.TYPE_NETWORK_NONE);
			networkEntity.setNetworkSubType(KSNetworkEntity.SUB_TYPE_CODE_NETWORK_NONE);
			networkEntity.setNetworkSubTypeName(KSNetworkEntity.SUB_TYPE_NETWORK_NONE);
		}
	}

	public static boolean isNetworkConnected(Context context) {
	    try {
	        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Checked live on every call; any exception gives false.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
	}

	/**
	 * 获取本机设备IP
	 */
	public static String getLocalIp() {
		try {

			Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
			while (intfs.hasMoreElements()) {
				NetworkInterface intf = intfs.nextElement();
				Enumeration<InetAddress> addrs = intf.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// The first address in enumeration order that is neither loopback nor
					// link-local wins, and it may be IPv4 or IPv6; null when none qualifies or
					// enumeration throws.
					if (addr.isLoopbackAddress() || addr.isLinkLocalAddress())
						continue;
					else
						return addr.getHostAddress();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
