package com.zentero.qcoinpay.common;

/**
 * The Q-coin pay SDK's texts.
 */
public class StringResources {

    public enum StringKey {
        version_start("版本 ");

        private final String text;

        StringKey(String text) {
            this.text = text;
        }
    }

    public static String getString(StringKey key) {
        return key.text;
    }
}
