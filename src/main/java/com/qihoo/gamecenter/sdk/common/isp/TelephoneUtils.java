/*
 * Maps the device's mobile operator to one of the SIM_* int codes and answers connectivity
 * questions: Wi-Fi active, mobile data switch on, SIM ready, airplane mode, and data network type.
 * isReadySim chains the checks: first a ready SIM, then the data switch, then operator lookup. The
 * lookup tries three sources in order: the SIM operator code, then the registered network
 * operator, then the subscriber id. All members are static and hold no mutable state. Each lookup
 * catches its failures and returns -1 or false instead of throwing.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.antispam.deviceinfo.PermissionUtils;

import java.lang.reflect.Method;

public class TelephoneUtils {
	
	/**
	 * Both operator-code lookups compare these codes with equals. The subscriber-id lookup uses
	 * them as prefixes.
	 */
	private final static String CHINA_MOBILE_46000 = "46000"; //中国移动
	private final static String CHINA_MOBILE_46002 = "46002"; //中国移动
	private final static String CHINA_MOBILE_46004 = "46004"; //中国移动
	private final static String CHINA_MOBILE_46007 = "46007"; //中国移动
	
	private final static String CHINA_UNICOM_46001 = "46001"; //中国联通
	private final static String CHINA_UNICOM_46006 = "46006"; //中国联通
	private final static String CHINA_UNICOM_46009 = "46009"; //中国联通
	
	private final static String CHINA_TELECOM_46003 = "46003"; //中国电信
	private final static String CHINA_TELECOM_46005 = "46005"; //中国电信
	private final static String CHINA_TELECOM_46011 = "46011"; //中国电信
	
	/**
	 * The operator lookups return only these codes. -1 also stands for unmatched codes, missing
	 * permission and caught exceptions.
	 */
	public final static int SIM_CHINA_MOBILE = 0; //中国移动
	public final static int SIM_CHINA_UNICOM = 1; //中国联通
	public final static int SIM_CT_ACCOUNT = 2; //电信账号
	public final static int SIM_OTHER_OR_UNKOWN = -1; //中国铁通,其他或未知,
	
	
	public final static String TAG = "TelephoneUtils";
	
    /**
     * 检查SIM卡，蜂窝网络，返回int
     */
    public static int isReadySim(Context context){
    	// The method returns -1 as soon as the SIM is not ready or the data switch reads off, so
    	// operator detection runs only when both checks pass. The final if/else returns result in
    	// both branches.
    	if(!hasSim(context)){
    		return SIM_OTHER_OR_UNKOWN;
    	}
    	
    	if(!isMobileEnableReflex(context)){
    		return SIM_OTHER_OR_UNKOWN;
    	}
    	
    	int result = getCurMobileOperatorName(context);
    	if(result == SIM_OTHER_OR_UNKOWN){
    		return SIM_OTHER_OR_UNKOWN;
    	}else{
    		return result;
    	}
    	
    }
	
	/**
	 * 判断手机卡运营商, 以下多个接口根据先后次序不断尝试
	 * 1.网络接口
	 * 2.拨号接口
	 * 3.subId接口
	 * @param context
	 * @return
	 */
	private static int getCurMobileOperatorName(Context context){
    	// Each source is tried only while the previous one gave -1. For example, an empty SIM
    	// operator gives -1, then a network operator equal to CHINA_UNICOM_46001 gives
    	// SIM_CHINA_UNICOM, and the subscriber-id step is skipped. That step also needs an
    	// Activity context, because its helper takes one. An exception keeps whatever value was
    	// already set.
    	int simType = SIM_OTHER_OR_UNKOWN;
    	try{
    		simType = getMobileOperatorNameByGPRS(context);
    		if(simType == SIM_OTHER_OR_UNKOWN){
    			simType = getMobileOperatorNameByDial(context);
        	}
    		
    		if(simType == SIM_OTHER_OR_UNKOWN && context instanceof Activity){
    			simType = getMobileOperatorNameBySubId(((Activity)context));
    		}
    	}catch(Exception e){
    		
    	}
    	
    	return simType;
    }
	
	/**
	 * 通过GPRS网络接口获取运营商
	 * @param context
	 * @return
	 */
	private static int getMobileOperatorNameByGPRS(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		Log.d(TAG, "getSimOperator operator:" + simOperator +","+tm.getSimOperatorName()+","+tm.getSimCountryIso());
		if (simOperator != null) {
			// Matching uses equals, so a code with any other length or extra characters falls
			// through to -1.
			if(simOperator.equals(CHINA_MOBILE_46000) || simOperator.equals(CHINA_MOBILE_46002) || simOperator.equals(CHINA_MOBILE_46004) || simOperator.equals(CHINA_MOBILE_46007)) {
				Log.d(TAG , "中国移动");
				return SIM_CHINA_MOBILE;
			}else if( simOperator.equals(CHINA_UNICOM_46001) || simOperator.equals(CHINA_UNICOM_46006) || simOperator.equals(CHINA_UNICOM_46009)) {
				Log.d(TAG , "中国联通");
				return SIM_CHINA_UNICOM;
			}else if(simOperator.equals(CHINA_TELECOM_46003) || simOperator.equals(CHINA_TELECOM_46005) || simOperator.equals(CHINA_TELECOM_46011)) {
				Log.d(TAG , "中国电信");
				return SIM_CT_ACCOUNT;
			}else if(simOperator.equals("46020")) {
				Log.d(TAG , "中国铁通");
			}
		}
		
		return SIM_OTHER_OR_UNKOWN;
	}
	
	 /**
	  * 通过拨号接口获取运营商
	  * @param context
	  * @return
	  */
	 private static int getMobileOperatorNameByDial(Context context){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reads the network the phone is registered on rather than the SIM's own code. The
			// mapping is the same as the SIM-based lookup.
			String networkOperator = tm.getNetworkOperator();
			Log.d(TAG, "getNetworkOperator networkOperator:" + networkOperator +","+tm.getNetworkOperatorName()+","+tm.getNetworkCountryIso());
			if (networkOperator != null) {
				if(networkOperator.equals(CHINA_MOBILE_46000) || networkOperator.equals(CHINA_MOBILE_46002) || networkOperator.equals(CHINA_MOBILE_46004) || networkOperator.equals(CHINA_MOBILE_46007)) {
					Log.d(TAG , "中国移动");
					return SIM_CHINA_MOBILE;
				}else if( networkOperator.equals(CHINA_UNICOM_46001) || networkOperator.equals(CHINA_UNICOM_46006) || networkOperator.equals(CHINA_UNICOM_46009)) {
					Log.d(TAG , "中国联通");
					return SIM_CHINA_UNICOM;
				}else if(networkOperator.equals(CHINA_TELECOM_46003) || networkOperator.equals(CHINA_TELECOM_46005) || networkOperator.equals(CHINA_TELECOM_46011)) {
					Log.d(TAG , "中国电信");
					return SIM_CT_ACCOUNT;
				}else if(networkOperator.equals("46020")) {
					Log.d(TAG , "中国铁通");
				}
			}
			
			return SIM_OTHER_OR_UNKOWN;
	 }
	
	/**
	 * 通过subId获取sim卡移动运营商
	 * @param activity
	 * @return
	 */
	private static int getMobileOperatorNameBySubId(Activity activity) {
		try{
			TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Without READ_PHONE_STATE, getSubscriberId is never called and the result is -1.
			if(!PermissionUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE")){
				return SIM_OTHER_OR_UNKOWN;
			}
			String subscribeId = telephonyManager.getSubscriberId();//获取subId
			Log.d(TAG, "subscribeId："+subscribeId);
			if (subscribeId != null) {
				// 中国移动subId以46000、46002、46004或46007开头
				if(subscribeId.startsWith(CHINA_MOBILE_46000) || subscribeId.startsWith(CHINA_MOBILE_46002) || subscribeId.startsWith(CHINA_MOBILE_46004) || subscribeId.startsWith(CHINA_MOBILE_46007)) {
					Log.d(TAG , "中国移动");
					return SIM_CHINA_MOBILE;
				}else if( subscribeId.startsWith(CHINA_UNICOM_46001) || subscribeId.startsWith(CHINA_UNICOM_46006) || subscribeId.startsWith(CHINA_UNICOM_46009)) {
					Log.d(TAG , "中国联通");
					return SIM_CHINA_UNICOM;
				}else if(subscribeId.startsWith(CHINA_TELECOM_46003) || subscribeId.startsWith(CHINA_TELECOM_46005) || subscribeId.startsWith(CHINA_TELECOM_46011)) {
					Log.d(TAG , "中国电信");
					return SIM_CT_ACCOUNT;
				}else if(subscribeId.startsWith("46020")) {
					Log.d(TAG , "中国铁通");
				}
			}
		}catch(Exception e){
			
		}
		
		return SIM_OTHER_OR_UNKOWN;
	}
    
    /**
     * 是否wifi连接成功且移动数据已打开
     * @param context
     * @return
     */
    public static boolean isAllEnable(Context context){
    	// True only when the active network is Wi-Fi and the mobile data switch also reads on.
    	// These are two separate checks, so it can be true while no mobile traffic is flowing.
    	return isWiFiEnable(context) && isMobileEnableReflex(context);
    }
    
    /**
     * 检查wifi连接成功
     * @param context
     * @return
     */
    public static boolean isWiFiEnable(Context context){
    	ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
    	if(cm == null){
    		return false;
    	}
    	
    	NetworkInfo info = cm.getActiveNetworkInfo();
    	// Looks only at the active network, so Wi-Fi that is connected but not active returns
    	// false. No active network also gives false.
    	if(info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI){
    		return true;
    	}
    	
    	return false;
    }
    
    
	/**
	 * 通过反射检查手机数据连接是否打开
	 * @param context
	 */
	public static boolean isMobileEnableReflex(Context context) {
		Method method;
		boolean isOpen = false;
		try {
			ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Calls the non-public getMobileDataEnabled through reflection. Any exception,
			// including a missing method, a null manager or a null result during unboxing, is
			// caught, and false is returned.
			method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			isOpen = (Boolean)method.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpen;
	}
	
	/**
	 * 判断当前网络是否为移动数据连接
	 * @param context
	 * @return
	 */
	@Deprecated
    public static boolean isMobileEnable(Context context){
		// Unlike isMobileEnableReflex, this checks whether the active network is of mobile type,
		// not whether the data switch is on.
		ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		Log.d(TAG, "isMobileEnable start:"+cm);
		if(cm == null){
			return false;
		}
		NetworkInfo info  =  cm.getActiveNetworkInfo();
		Log.d(TAG, "isMobileEnable info:"+info);
		if(info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE){
			return true;
		}

		return false;
    }
	
	/**
	 * 判断SIM卡状态
	 * @param context
	 * @return
	 */
    public static boolean hasSim(Context context){
		// An empty or null SIM operator returns false before the SIM state is read. Only
		// SIM_STATE_READY counts as present; every other state returns false.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		Log.d(TAG, "hasSim operator：" + operator+","+tm.getSimOperatorName()+","+tm.getSimCountryIso());
    	if(TextUtils.isEmpty(operator)){
			return false;
		}
		
		int state = tm.getSimState();
		Log.d(TAG, "simState："+state);
    	if(TelephonyManager.SIM_STATE_READY != state){
    		Log.d(TAG, "simState false");
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * 通过反射获取指定SIM卡的数据网络类型，失败返回-1
     * @return
     */
    public static int getSimGprsState(Context context,int simId){
    	try{
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		// Calls getDataNetworkType(int) through reflection with simId and returns its value
    		// unchanged. Any failure, such as a missing method or an invocation error, is logged
    		// and gives -1.
    		Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
    		method.setAccessible(true);
    		
    		int networkType = (Integer) method.invoke(tm, simId);
    		return networkType;
	    	
    	}catch(Exception e){
    		Log.d(TAG, "getSimGprsState e:"+e.toString());
    	}
    	return -1;
    }
    
    public static int getSimGprsState(Context context){
    	try{
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		// The no-argument overload works the same way, using the default subscription. It
    		// returns -1 on any failure.
    		Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType");
    		method.setAccessible(true);
    		
    		int networkType = (Integer) method.invoke(tm);
    		return networkType;
	    	
    	}catch(Exception e){
    		Log.d(TAG, "getSimGprsState e:"+e.toString());
    	}
    	return -1;
    }
    
    
    /**
     * 判断飞行模式是否打开
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
	public static boolean isAirModeOn(Context context){
    	boolean airModeOn = false ;
    	Log.d(TAG, "isAirModeOn START");
    	// A null context returns false without reading settings.
    	if(context == null){
            return airModeOn;
    	}
    	
    	try{
	        ContentResolver cr = context.getContentResolver();
	        // Below JELLY_BEAN_MR1 the flag is read through Settings.System, and through
	        // Settings.Global from then on. A missing value defaults to 0, and any non-zero value
	        // means on. An exception returns false.
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
	            airModeOn = (Settings.System.getInt(cr,Settings.Global.AIRPLANE_MODE_ON, 0) == 0) ? false : true;
	        }else{
	            airModeOn = (Settings.Global.getInt(cr,Settings.Global.AIRPLANE_MODE_ON, 0) == 0) ? false : true;
	        }
    	}catch(Exception e){
    		Log.d(TAG, "isAirModeOn e:"+e.toString());
    		return false;
    	}
        return airModeOn ;
    }

}
