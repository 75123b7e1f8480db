/*
 * Reads hidden android.os.SystemProperties values by reflection, through its getInt and
 * getBoolean. If the reflection fails, the stack trace is printed and the caller's default comes
 * back.
 */
package com.qihoo.antispam.deviceinfo;

import java.lang.reflect.Method;

public class SystemPropertiesUtils
{

	public static int getIntProperty(String property, int def)
	{
		try {
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method method = systemProperties.getMethod("getInt", String.class, int.class);
			// getInt is static, so the receiver is ignored. The default is passed through, so a
			// missing property also yields def.
			return (Integer) method.invoke(systemProperties, property, def);
		} catch (Exception e) {
			e.printStackTrace();
			return def;
		}
	}

	public static boolean getBooleanProperty(String property, boolean value)
	{
		try {
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method method = systemProperties.getMethod("getBoolean", String.class, boolean.class);
			return (Boolean) method.invoke(systemProperties, property, value);
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
	}
}
