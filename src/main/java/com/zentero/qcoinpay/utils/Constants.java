package com.zentero.qcoinpay.utils;

public class Constants {
    public static final String VERSION = "1.0";
}
