/*
 * Defines the error tag strings, each the shared error_ prefix followed by a per-vendor suffix,
 * giving one tag per push channel.
 */
package com.qihoo.qdas;

/**
 * 异常常量
 */
public class ErrorTags {
    private static final String ERROR_PREFIX = "error_";

    public static final String ERROR_HMS = ERROR_PREFIX + "huawei";

    public static final String ERROR_MIUI = ERROR_PREFIX + "xiaomi";

    public static final String ERROR_OPPO = ERROR_PREFIX + "oppo";

    public static final String ERROR_VIVO = ERROR_PREFIX + "vivo";

    public static final String ERROR_QPUSH = ERROR_PREFIX + "qihoo";
}
