/*
 * Decodes TXT record data as length-prefixed character strings read until the record's bytes run
 * out, then stores them quoted and space-joined as one displayed field.
 */
package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.rdata;

import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.DnsUtils;
import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.RecordData;
import app.net.LogUtils2;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class TxtData extends RecordData {
  public ArrayList texts;

  public TxtData() {
    texts = new ArrayList();
  }

  @Override
  protected void parseData(DataInputStream di, byte[] msg) {
    try {
      while (di.available() > 0) {
        String s = DnsUtils.readCharString(di, msg);
        texts.add(s);
      }

      StringBuilder sb = new StringBuilder();
      Iterator iterator = texts.iterator();

      while (iterator.hasNext()) {
        String s = (String) iterator.next();
        sb.append("\"");
        sb.append(s);
        sb.append("\" ");
      }

      // Texts a and bc give "a" "bc" followed by a space.
      addField(true, "TXT-DATA", sb.toString());
      setParsed(true);
    } catch (Throwable t) {
      // On failure the field is not added and parsed stays false, though strings already read
      // remain in texts.
      t.printStackTrace();
      LogUtils2.error("DNS16TxtData", "doInit error: ", t);
    }
  }
}
