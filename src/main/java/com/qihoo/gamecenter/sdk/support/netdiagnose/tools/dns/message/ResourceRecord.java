/*
 * Holds one resource record read from a message: name, type, class, TTL, data length and decoded
 * data. parse reads the fixed fields, hands the data bytes to RecordData.decode by their absolute
 * offset, then skips them so the stream lands on the next record. describe prints every field with
 * all data fields; describeShort leaves out class and length and shows only the display fields. A
 * failed parse is logged and leaves parsed false.
 */
package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message;

import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.FormatUtils;
import app.net.LogUtils2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ResourceRecord {
  public String name;
  public int type;
  public int rclass;
  public int ttl;
  public int rdLength;
  public RecordData data;
  public boolean parsed;

  public ResourceRecord() {
    parsed = false;
  }

  public static ResourceRecord read(DataInputStream di, byte[] msg) {
    ResourceRecord r = new ResourceRecord();
    r.parse(di, msg);
    return r;
  }

  public void parse(DataInputStream di, byte[] msg) {
    try {
      name = DnsUtils.readName(di, msg);
      type = di.readShort() & 0xffff;
      rclass = di.readShort() & 0xffff;
      // Read signed, so a TTL above 2147483647 shows as negative.
      ttl = di.readInt();
      rdLength = di.readShort() & 0xffff;

      // A zero length leaves data null, printed as "null".
      if (rdLength > 0) {
        // the record data is decoded from its absolute offset in the message
        int offset = msg.length - di.available();
        // The offset holds because di's remaining bytes are the tail of msg: a 100-byte message
        // with 30 bytes left gives offset 70.
        data = RecordData.decode(type, msg, offset, rdLength);
        // Skipping happens whether or not decoding worked, so one bad record does not shift the
        // ones after it.
        di.skip(rdLength);
      }

      parsed = true;
    } catch (Throwable t) {
      t.printStackTrace();
      LogUtils2.error("DNSRRSection", "doInit error: ", t);
    }
  }

  public void write(DataOutputStream out) {
  }

  public String describe() {
    StringBuilder sb = new StringBuilder();

    sb.append("NAME: ");
    sb.append(name);
    sb.append("\n");

    sb.append("TYPE: ");
    DNSQuality.RecordType t = DNSQuality.RecordType.fromValue(type);
    // A type that fromValue does not map prints as its number plus "(Unknown)".
    if (t == null) {
      sb.append(type);
      sb.append(" (Unknown)");
    } else {
      sb.append(t.getValue());
      sb.append(" ");
      sb.append(t.getName());
    }
    sb.append("\n");

    sb.append("CLASS: ");
    DNSQuality.RecordClass c = DNSQuality.RecordClass.fromValue(rclass);
    if (c == null) {
      sb.append(rclass);
      sb.append(" (Unknown)");
    } else {
      sb.append(c.getValue());
      sb.append(" ");
      sb.append(c.getName());
    }
    sb.append("\n");

    sb.append("TTL: ");
    sb.append(ttl);
    sb.append("\n");

    sb.append("RDLENGTH: ");
    sb.append(rdLength);
    sb.append("\n");

    sb.append("RDATA:\n");
    if (data != null) {
      sb.append(FormatUtils.indent(data.allText(), 1));
    } else {
      sb.append("null");
    }
    sb.append("\n");

    return sb.toString();
  }

  public String describeShort() {
    StringBuilder sb = new StringBuilder();

    sb.append("NAME: ");
    sb.append(name);
    sb.append("\n");

    sb.append("TYPE: ");
    DNSQuality.RecordType t = DNSQuality.RecordType.fromValue(type);
    if (t == null) {
      sb.append(type);
      sb.append(" (Unknown)");
    } else {
      sb.append(t.getValue());
      sb.append(" ");
      sb.append(t.getName());
    }
    sb.append("\n");

    sb.append("TTL: ");
    sb.append(ttl);
    sb.append("\n");

    sb.append("RDATA:\n");
    if (data != null) {
      sb.append(FormatUtils.indent(data.displayText(), 1));
    } else {
      sb.append("null");
    }
    sb.append("\n");

    return sb.toString();
  }
}
