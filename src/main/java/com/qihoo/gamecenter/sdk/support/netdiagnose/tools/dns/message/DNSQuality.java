package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message;

import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.rdata.TxtData;

// DNS record types and classes (RFC 1035 and later); an unknown number is named TYPEn / CLASSn (RFC 3597)
public class DNSQuality {
  public enum RecordType {
    A(1), NS(2), CNAME(5), SOA(6), PTR(12), MX(15), TXT(16, TxtData.class), AAAA(28), SRV(33), OPT(41), ANY(255);

    private final int value;
    private final Class dataClass;

    RecordType(int value) {
      this(value, null);
    }

    RecordType(int value, Class dataClass) {
      this.value = value;
      this.dataClass = dataClass;
    }

    public static RecordType fromValue(int value) {
      for (RecordType t : values()) {
        if (t.value == value) {
          return t;
        }
      }
      return null;
    }

    public static String nameOf(int value) {
      RecordType t = fromValue(value);
      return t == null ? "TYPE" + value : t.name();
    }

    public int getValue() {
      return value;
    }

    public String getName() {
      return name();
    }

    public Class getDataClass() {
      return dataClass;
    }
  }

  public enum RecordClass {
    IN(1), CH(3), HS(4), ANY(255);

    private final int value;

    RecordClass(int value) {
      this.value = value;
    }

    public static RecordClass fromValue(int value) {
      for (RecordClass c : values()) {
        if (c.value == value) {
          return c;
        }
      }
      return null;
    }

    public static String nameOf(int value) {
      RecordClass c = fromValue(value);
      return c == null ? "CLASS" + value : c.name();
    }

    public int getValue() {
      return value;
    }

    public String getName() {
      return name();
    }
  }
}
