package com.qihoo.antispam.holmes.config;

/**
 * The SDK's own version, handed to the implementation at init.
 */
public class InitOptions {
    public String sdkVersion;
    public int sdkBuild;
}
