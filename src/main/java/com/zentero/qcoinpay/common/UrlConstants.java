package com.zentero.qcoinpay.common;

/**
 * The Q-coin pay server's addresses.
 */
public class UrlConstants {
    private static final String HOST = "https://qcoinpay.example";

    public static final String QCOIN_PAY_URL = HOST + "/qcoin/pay";
    public static final String RESET_PAY_PWD_URL = HOST + "/qcoin/reset_paypwd";
    public static final String RESET_PWD_BY_ANSWER_URL = HOST + "/qcoin/reset_paypwd_by_answer";
}
