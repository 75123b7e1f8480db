/*
 * Computes lowercase hex MD5 digests of strings and of sets of strings, and logs failures through
 * Logger.
 */
package com.qihoo.antispam.deviceinfo;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class Md5Utils
{
	/**
	 * Hashes the UTF-8 bytes. Any failure, including null text, returns the literal "md5error"
	 * instead of throwing, so callers receive that string as if it were a hash.
	 */
	public static String md5(String text)
	{
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes("UTF-8"));
			return toHex(md.digest());
		}catch (Throwable e) {
			Logger.error(e, null);
		}
		return "md5error";
	}

	/**
	 * Each byte becomes two hex digits with zero padding, so 0x0a gives "0a" and a 16-byte digest
	 * gives 32 chars.
	 */
	public static String toHex(byte[] digest)
	{
		StringBuilder sb = new StringBuilder(64);
		for (byte b : digest) {
			int uc = b & 0xff;
			if (uc < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(uc));
		}
		return sb.toString();
	}

	/**
	 * A null or empty set returns null. A string at least len long is cut with substring(offset,
	 * len), where the end index is len itself, so offset 2 and len 5 on "com.example" hashes
	 * "m.e". Shorter strings are hashed whole. Equal cuts collapse into one hash. An offset above
	 * len throws from substring here, not inside md5.
	 */
	public static Set md5Substrings(Set set, int offset, int len) {
		if(set != null && !set.isEmpty()){
			Set hashedApps = new HashSet(set.size());
			for (String appName : (Set<String>)set) {
				if(appName.length() >= len) {
					hashedApps.add(md5(appName.substring(offset, len)));
				}else{
					hashedApps.add(md5(appName));
				}
			}
			return hashedApps;
		}
		return null;
	}
}
