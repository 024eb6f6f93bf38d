package com.zalteza.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 检查网络连接情况
 *
 */
public class NetworkTools {
	public static String TAG = "NetWorkTools";
	/**
	 * 返回当前网络是否可用
	 *
	 * @param context
	 * @return 任一网络处于连接状态时为 true
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		if (networkInfos != null) {
			int count = networkInfos.length;
			for (int index = 0; ; index++) {
				if (index < count) {
					if (networkInfos[index].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
					}
				} else {
					break;
				}
			}
		}
		return connected;
	}


	/**
	 * 检查当前上网方式
	 *
	 * @param context
	 * @return 0 未连接，1 WIFI，2 或 3 移动网络（按子类型区分）
	 */
	public static final int getNetworkType(Context context) {
		int notConnected = 0;
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int subtype = -1;
		if (networkInfo != null)
			subtype = networkInfo.getSubtype();
		if ((networkInfo == null) || (!networkInfo.isConnected()))
			return notConnected;
		if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName()))
			return 1;
		if ("MOBILE".equalsIgnoreCase(networkInfo.getTypeName())) {
			switch (subtype) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return 2;
				default:
					return 3;
			}
		}
		return notConnected;
	}
	/**
	 * Check if there is any connectivity to a Wifi network
	 *
	 * @param context
	 * @return true if the Wifi network is connected
	 */
	public static boolean isWifiConnected(final Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info.getState() == NetworkInfo.State.CONNECTED) {
			Logger.logInfo(TAG, "Wifi is connected");
			return true;
		}
		return false;
	}
}
