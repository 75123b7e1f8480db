/*
 * Checks granted permissions, either for this process's pid and uid or for this app's package
 * name, and answers lookups from a static cache.
 */
package com.qihoo.antispam.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionUtils
{
	private static final Map cache = new HashMap();
	private static PackageManager packageManager;
    /**
     * Checks against this process's own pid and uid, so it reports what this app holds. An
     * exception is logged and gives false.
     */
    public static boolean hasPermission(Context context, String permission)
    {
    	boolean ret = false;
    	try {
			ret = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    	} catch (Exception e) {
    		Logger.error(e, "checkCallingOrSelfPermission");
    	}
    	return ret;
    }

    /**
     * A permission with no cached entry counts as allowed; a cached Boolean overrides that.
     */
    public static boolean isPermissionAllowed(String permission)
	{
		Boolean ret = (Boolean) cache.get(permission);
		if (ret != null) {
			return	ret;
		}
		return true;
	}
    
    /**
     * Stores the PackageManager from the first Context in a static field and reuses it on later
     * calls. Any Throwable gives false.
     */
    public static boolean hasPackagePermission(Context context, String permission)
	{
		boolean ret = false;
		try {
			if (packageManager == null) {
				packageManager = context.getPackageManager();
			}
			ret = packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
		}
		return ret;
	}
}
