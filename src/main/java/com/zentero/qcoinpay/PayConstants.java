package com.zentero.qcoinpay;

public class PayConstants {
    /** Milliseconds. */
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;
}
