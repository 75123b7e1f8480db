package com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message;

import com.qihoo.gamecenter.sdk.support.netdiagnose.tools.dns.message.rdata.TxtData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DnsMessageTest {

    /** A TXT answer for example.com (its name a pointer to the question's), then an EDNS OPT record (root name). */
    public static byte[] txtResponse() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[12]);
        Question.create("example.com", DNSQuality.RecordType.TXT, DNSQuality.RecordClass.IN).write(out);
        out.writeShort(0xC00C);
        out.writeShort(16);
        out.writeShort(1);
        out.writeInt(300);
        out.writeShort(19);
        out.writeByte(11);
        out.writeBytes("v=spf1 -all");
        out.writeByte(6);
        out.writeBytes("hello!");
        out.writeByte(0);
        out.writeShort(41);
        out.writeShort(4096);
        out.writeInt(0);
        out.writeShort(0);
        return bytes.toByteArray();
    }

    /** A stream over the whole message, past its 12-byte header. */
    public static DataInputStream sections(byte[] msg) throws IOException {
        DataInputStream di = new DataInputStream(new ByteArrayInputStream(msg));
        di.skipBytes(12);
        return di;
    }

    @Test
    public void txtResponseIsReadBackAndPrinted() throws Exception {
        byte[] msg = txtResponse();
        DataInputStream di = sections(msg);
        assertEquals("example.com|TXT|IN\n", Question.read(di, msg).summary());
        ResourceRecord answer = ResourceRecord.read(di, msg);
        assertEquals("example.com", answer.name);
        assertEquals(Arrays.asList("v=spf1 -all", "hello!"), ((TxtData) answer.data).texts);
        assertEquals("NAME: example.com\nTYPE: 16 TXT\nTTL: 300\nRDATA:\n  TXT-DATA: \"v=spf1 -all\" \"hello!\" \n\n",
                answer.describeShort());
        ResourceRecord opt = ResourceRecord.read(di, msg);
        assertTrue(opt.parsed);
        assertEquals(".", opt.name);
        assertEquals(41, opt.type);
    }

    @Test
    public void namesAreWrittenAsLabelsAndBadPointersRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DnsUtils.writeName("a.bc", new DataOutputStream(bytes));
        DnsUtils.writeName(".", new DataOutputStream(bytes));
        assertEquals("0x01 0x61 0x02 0x62 0x63 0x00 0x00 ", DnsUtils.bytesToHex(bytes.toByteArray()));
        byte[] loop = {(byte) 0xC0, 0, 0, 16, 0, 1};
        Question q = Question.read(new DataInputStream(new ByteArrayInputStream(loop)), loop);
        assertFalse(q.parsed);
        assertEquals("QNAME: null\nQTYPE: 0 TYPE0\nQCLASS: 0 CLASS0\n", q.describe());
    }
}
