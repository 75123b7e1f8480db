package com.qihoo.antispam.holmes.config;

/**
 * Settings that may change after init; a null field leaves its setting as it is.
 */
public class RuntimeConfig {
    public Boolean mOfflineMode;
}
