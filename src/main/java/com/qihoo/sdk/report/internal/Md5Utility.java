/*
 * Returns the lowercase hex MD5 digest of a string's bytes, 32 characters for the 16-byte hash, or
 * an empty string if hashing fails.
 */
package com.qihoo.sdk.report.internal;

import java.security.MessageDigest;

public final class Md5Utility
{
  public static String getMD5(String text)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(LogUtil.getBytes(text));
      byte[] hash = digest.digest();
      StringBuffer buffer = new StringBuffer(64);
      int i = 0;
      while (i < hash.length)
      {
        int value = hash[i] & 0xFF;
        // A byte below 16 gets a leading zero so that it yields exactly two digits; 0x0a becomes
        // "0a".
        if (value < 16) {
          buffer.append("0");
        }
        buffer.append(Integer.toHexString(value));
        i += 1;
      }
      return buffer.toString();
    }
    catch (Throwable t)
    {
      LogUtil.error("MD5Utility", "getMD5 error", t);
      return "";
    }
  }
}
