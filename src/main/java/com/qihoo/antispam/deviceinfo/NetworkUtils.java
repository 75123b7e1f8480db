/*
 * Queries connectivity and telephony services. getNetworkType goes through getActiveNetworkInfo,
 * which first checks ACCESS_NETWORK_STATE through PermissionUtils. The other methods call their
 * services directly and fall back to "" or 0.
 */
package com.qihoo.antispam.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils
{
    public static int getNetworkType(Context context)
	{
		// 0 also covers no connection, no permission and errors. ConnectivityManager.TYPE_MOBILE
		// is also 0, so 0 is ambiguous.
		int ret = 0;
		try {
			NetworkInfo network = getActiveNetworkInfo(context);
			if (network != null && network.isAvailable() && network.isConnected()) {
				ret = network.getType();
			}
		}catch (Throwable e) {
			Logger.error(e, null);
		}
		return ret;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context)
	{
		NetworkInfo ret = null;
		// Without the permission this returns null instead of querying.
		if (context != null && PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			ConnectivityManager manager	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				ret	= manager.getActiveNetworkInfo();
			}
		}
		return	ret;
	}

    public static boolean isWifiConnected(Context context)
    {
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
            return networkInfo.isConnected();
        }
		return false;
	}

    public static String getSimCountryIso(Context context)
    {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm != null){
    		return tm.getSimCountryIso();
    	}
    	return "";
    }

    public static String getSimOperator(Context context)
    {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm != null){
    		return tm.getSimOperator();
    	}
    	return "";
    }

    public static String getNetworkCountryIso(Context context)
    {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm != null){
    		return tm.getNetworkCountryIso();
    	}
    	return "";
    }
    
    public static String getNetworkOperatorName(Context context)
    {
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm != null){
    		return tm.getNetworkOperatorName();
    	}
    	return "";
    }
    
    /**
     * Returns the RSSI in dBm only while Wi-Fi is connected, and 0 otherwise.
     */
    public static int getWifiRssi(Context ctx)
    {
    	if (isWifiConnected(ctx)) {
            WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                return wm.getConnectionInfo().getRssi();
            }
        }
        return 0;
    }
    
	/**
     * Check for specific bit in number; bit count from 0 -> N
     *
     * @param num
     *            : int to check
     * @param bit
     *            : Bit to check
     * @return true if the bit is set
     */
    public static boolean isBitSet(long num, int bit)
    {
    	// 1L makes the shift 64-bit, so bits 0 to 63 work. For example, num 5 (binary 101) gives
    	// true for bit 2 and false for bit 1. The shift count is taken mod 64, so bit 64 tests bit
    	// 0.
    	return (num & (1L << bit)) != 0;
    }
}
