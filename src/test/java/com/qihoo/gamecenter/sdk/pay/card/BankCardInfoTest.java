package com.qihoo.gamecenter.sdk.pay.card;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BankCardInfoTest {
    public static final String CARD = "{\"bindid\":\"b-7\",\"cardlastno\":\"6789\",\"bank\":\"工商银行\",\"banktype\":\"ICBC\","
            + "\"active\":1,\"highrisk\":0,\"cardtype\":\"CREDIT_QUICKPAY\",\"channel_type\":\"QUICKPAY\","
            + "\"card_no\":\"6222****6789\",\"cardphone\":\"138****0000\",\"sub_bank_code\":\"102\",\"limit\":50000,"
            + "\"daylimit\":100000,\"monthlimit\":200000,\"ui_fields\":[\"cvv2\",\"nickname\",\"card_expire\"]}";

    @Test
    public void parsesABoundCard() throws Exception {
        BankCardInfo card = BankCardInfo.parse(new JSONObject(CARD));
        assertEquals("b-7", card.getBindId());
        assertEquals("6789", card.getCardLastNo());
        assertEquals("工商银行", card.getBankName());
        assertEquals("ICBC", card.getBankType());
        assertTrue(card.isActive());
        assertEquals("信用卡", card.getCardTypeName());
        assertEquals("QUICKPAY", card.getChannelType());
        assertEquals("6222****6789", card.getCardNumber());
        assertEquals("138****0000", card.getCardPhone());
        assertEquals("102", card.getSubBankCode());
        assertEquals(50000, card.getOrderLimit());
        assertEquals(200000, card.getMonthLimit());
        assertTrue(card.toString().contains("dailyLimit=100000"));
        // ui_fields keep only the card fields, in the order of CARD_FIELDS
        assertEquals(Arrays.asList("card_expire", "cvv2", null), Arrays.asList(card.getUiFields()));
    }

    @Test
    public void parseRules() throws Exception {
        assertNull(BankCardInfo.parse(null));
        assertNull("no bind id", BankCardInfo.parse(new JSONObject("{\"cardlastno\":\"6789\"}")));
        assertNull("no last digits", BankCardInfo.parse(new JSONObject("{\"bindid\":\"b\",\"cardlastno\":\"\"}")));

        BankCardInfo card = BankCardInfo.parse(new JSONObject("{\"bindid\":\"b\",\"cardlastno\":\"1\",\"cardtype\":\"DEBIT_QUICKPAY\"}"));
        assertFalse(card.isActive());
        assertEquals(300000, card.getOrderLimit());
        assertEquals(500000, card.getMonthLimit());
        assertTrue(card.toString().contains("highRisk=-1"));
        assertTrue(card.toString().contains("dailyLimit=500000"));
        assertNull(card.getUiFields());
        assertEquals("储蓄卡", card.getCardTypeName());
        card.setCardType("");
        assertEquals("未知卡", card.getCardTypeName());
    }
}
