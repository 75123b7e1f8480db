/*
 * Reads and writes DNS domain names as length-prefixed labels ended by a zero byte, following
 * compression pointers into the whole message when reading. It also reads a length-prefixed
 * character string and renders bytes as hex. Failures leave through rethrow as the original
 * exception, unchecked.
 */
package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message;

import android.text.TextUtils;

import app.net.LogUtils2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DnsUtils {
  public DnsUtils() {
  }

  public static String readName(DataInputStream di, byte[] msg) {
    try {
      StringBuilder sb = new StringBuilder();
      Set<Integer> pointers = new HashSet<Integer>();
      DataInputStream in = di;

      while (in.available() > 0) {
        int labelen = in.readByte() & 255;
        if (labelen == 0) {
          break;
        } else if ((labelen & 192) == 192) {
          // compression pointer: the rest of the name is read from this offset in the message
          labelen = ((labelen & 63) << 8) | in.readByte() & 255;
          // Offsets past the message end, or repeated within one name, throw, so a pointer loop
          // ends; bytes 0xC0 0x0C give offset 12.
          if (labelen >= msg.length || !pointers.add(labelen)) {
            throw new IOException("invalid compression pointer: " + labelen);
          }
          // Only the local stream moves; the caller's stream stays just after the two pointer
          // bytes, where the record continues.
          int newlen = msg.length - labelen;
          LogUtils2.debug("DNSUtils", "read compressed labels: ", labelen, " ", newlen);
          in = new DataInputStream(new ByteArrayInputStream(msg, labelen, newlen));
        } else {
          String label = null;
          if (labelen <= 64) {
            byte[] labelb = new byte[labelen];
            in.read(labelb);
            label = new String(labelb);
          } else {
            LogUtils2.debug("DNSUtils", "readDomainName invalid labelen: ", labelen);
          }

          if (!TextUtils.isEmpty(label)) {
            sb.append(label);
            sb.append(".");
          }
        }
      }

      String name = sb.toString();
      // the root name has no label
      return name.isEmpty() ? "." : name.substring(0, name.length() - 1);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public static void writeName(String name, DataOutputStream out) {
    try {
      // split drops trailing empty strings, so "." writes only the zero byte, the root name that
      // readName returns as ".".
      String[] labels = name.split("\\.");

      for (String label : labels) {
        // "a.bc" is written as 1 'a' 2 'b' 'c' 0.
        out.writeByte(label.length());
        out.write(label.getBytes());
      }

      out.writeByte(0);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public static String readCharString(DataInputStream di, byte[] msg) {
    try {
      // One length byte, 0 to 255, then that many bytes.
      int len = di.readByte() & 255;
      byte[] b = new byte[len];
      di.read(b);
      return new String(b);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public static String bytesToHex(byte[] bytes) {
    String s;
    if (bytes != null && bytes.length > 0) {
      StringBuilder sb = new StringBuilder();

      for (byte b : bytes) {
        // Bytes {1, -1} give "0x01 0xff " with a trailing space.
        sb.append(String.format("0x%02x ", b & 0xff));
      }

      s = sb.toString();
    } else {
      s = "";
    }

    return s;
  }

  // rethrows the original exception unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
