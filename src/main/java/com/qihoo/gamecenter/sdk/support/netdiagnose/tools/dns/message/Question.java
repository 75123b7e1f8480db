/*
 * Holds one question entry: a name, a 16-bit type and a 16-bit class. read fills it from a
 * received message stream and leaves the stream just past the class field, ready for the next
 * entry. create builds one for an outgoing query, which write then serializes. parsed turns true
 * after init or a complete parse; a failed parse is logged, not thrown, and leaves it false.
 */
package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message;

import app.net.LogUtils2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Question {
  public String name;
  public int type;
  public int qclass;
  public boolean parsed;

  public Question() {
    parsed = false;
  }

  public static Question read(DataInputStream di, byte[] msg) {
    Question q = new Question();
    q.parse(di, msg);
    return q;
  }

  public static Question create(String host, DNSQuality.RecordType type, DNSQuality.RecordClass clazz) {
    Question q = new Question();
    q.init(host, type, clazz);
    return q;
  }

  public void parse(DataInputStream di, byte[] msg) {
    try {
      name = DnsUtils.readName(di, msg);
      // Masking keeps the 16-bit value unsigned, so 0xFFFF reads as 65535 rather than -1.
      type = di.readShort() & 0xffff;
      qclass = di.readShort() & 0xffff;
      parsed = true;
    } catch (Throwable t) {
      t.printStackTrace();
      LogUtils2.error("DNSQuerySection", "doInit error: ", t);
    }
  }

  public String describe() {
    return "QNAME: " + name + "\nQTYPE: " + type + " " + DNSQuality.RecordType.nameOf(type)
        + "\nQCLASS: " + qclass + " " + DNSQuality.RecordClass.nameOf(qclass) + "\n";
  }

  public void init(String host, DNSQuality.RecordType type, DNSQuality.RecordClass clazz) {
    parsed = true;
    name = host;
    this.type = type.getValue();
    qclass = clazz.getValue();
  }

  public void write(DataOutputStream out) {
    try {
      DnsUtils.writeName(name, out);
      // writeShort keeps the low 16 bits of each value.
      out.writeShort(type);
      out.writeShort(qclass);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public String summary() {
    return name + "|" + DNSQuality.RecordType.nameOf(type)
        + "|" + DNSQuality.RecordClass.nameOf(qclass) + "\n";
  }

  // rethrows the original exception unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
