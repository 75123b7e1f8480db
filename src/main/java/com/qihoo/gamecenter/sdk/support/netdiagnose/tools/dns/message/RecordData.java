/*
 * Base for record data decoders: decode maps a type value to a subclass through
 * DNSQuality.RecordType, builds it with its no-argument constructor and parses the record's bytes.
 * Subclasses read through parseData and report results with addField; allText and displayText then
 * render all fields or only the displayed ones as "key: value" lines, in HashMap order, which is
 * not fixed.
 */
package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message;

import android.text.TextUtils;

import app.net.LogUtils2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class RecordData {
  private boolean parsed;
  private HashMap allValues;
  private HashMap displayValues;

  public RecordData() {
    allValues = new HashMap();
    displayValues = new HashMap();
    parsed = false;
  }

  public static RecordData decode(int typeval, byte[] msg, int offset,
      int length) {
    try {
      DNSQuality.RecordType type = DNSQuality.RecordType.fromValue(typeval);
      Class cls = type.getDataClass();
      if (cls != null) {
        RecordData data = (RecordData) cls.newInstance();
        data.parse(msg, offset, length);
        return data;
      }
    } catch (Throwable t) {
      // Any failure in lookup, construction or parsing is logged and yields null, as does a type
      // with no data class.
      t.printStackTrace();
      LogUtils2.error("DNSRRData", "decode error: ", t);
    }

    return null;
  }

  public final String allText() {
    return format(allValues);
  }

  public final String displayText() {
    return format(displayValues);
  }

  public final void parse(byte[] msg, int offset, int length) {
    // The stream is bounded to this record's bytes, while msg is still passed so names can follow
    // compression pointers.
    ByteArrayInputStream bais = new ByteArrayInputStream(msg, offset, length);
    DataInputStream di = new DataInputStream(bais);

    parseData(di, msg);
  }

  protected abstract void parseData(DataInputStream di, byte[] msg);

  protected final void setParsed(boolean b) {
    parsed = b;
  }

  protected final void addField(boolean display, String key, String value) {
    if (!TextUtils.isEmpty(key)) {
      allValues.put(key, value);
    }
    if (display) {
      displayValues.put(key, value);
    }
  }

  private String format(Map m) {
    String s;
    if (!m.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      Iterator keys = m.keySet().iterator();

      while (keys.hasNext()) {
        String key = (String) keys.next();
        String v = (String) m.get(key);

        sb.append(key);
        // An empty value leaves the key alone on its line.
        if (!TextUtils.isEmpty(v)) {
          sb.append(": ");
          sb.append(v);
        }
        sb.append("\n");
      }

      s = sb.toString();
    } else {
      s = "";
    }

    return s;
  }
}
