/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.nortevan.base.crypts;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    public static String encode(String str) {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input may hash
            // differently on different platforms.
            digest.update(str.getBytes());
            byte[] bytes = digest.digest();
            for (byte aByte : bytes) {
                int i = aByte & 0xff;
                // Pads bytes below 16 to two digits, e.g. 0x0a becomes "0a", so the 16-byte digest
                // always yields 32 characters.
                if (i < 16) {
                    result.append("0");
                    result.append(Integer.toHexString(i));
                } else {
                    result.append(Integer.toHexString(i));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("" + e);
        }
        return result.toString();
    }
}
