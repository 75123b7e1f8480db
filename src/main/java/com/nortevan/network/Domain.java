/*
 * Base addresses of each backend service per environment. Each constant carries four URLs in the
 * order release, sandbox, prepare, feature. getURL picks one by environment name and falls back to
 * the release URL where an entry is empty.
 */
package com.nortevan.network;

enum Domain {
    //共有服务
    CONFIG("https://api-ga.studio.example", "https://apisandbox.studio.example", "https://api-pre.studio.example", "https://api-feature.studio.example"),
    AUTH("https://api-ga.studio.example", "https://apisandbox.studio.example", "https://api-pre.studio.example", "https://api-feature.studio.example"),
    USER("https://api-ga.studio.example", "https://apisandbox.studio.example", "https://api-pre.studio.example", "https://api-feature.studio.example"),
    ORDER("https://api-ga.studio.example", "https://apisandbox.studio.example", "https://api-pre.studio.example", "https://api-feature.studio.example"),
    /**
     * MESSAGE uses one address in all four environments.
     */
    MESSAGE("https://msgservice.studio.example", "https://msgservice.studio.example", "https://msgservice.studio.example", "https://msgservice.studio.example"),
    /**
     * Empty prepare and feature entries here and on the next two constants make getURL return
     * their release address in those environments.
     */
    PERSONAL("https://sdk.studio.example", "https://sdksandbox.studio.example", "", ""),
    CS("https://customer.studio.example", "https://customersandbox.studio.example", "", ""),
    GAME("https://games.studio.example", "https://gamessandbox.studio.example", "", ""),
    LOG("https://api-ga.studio.example", "https://apisandbox.studio.example", "https://api-pre.studio.example", "https://api-feature.studio.example"),
    REPORT("https://api-ga.studio.example", "https://apisandbox.studio.example", "https://api-pre.studio.example", "https://api-feature.studio.example"),
    /**
     * Socket base with the wss scheme and an explicit port, unlike the https bases above.
     */
    REPORT_WS("wss://ws.studio.example:9090", "wss://wssandbox.studio.example:9090", "wss://wspre.studio.example:9090", "wss://wsfeature.studio.example:9090");

    private String release;
    private String sandbox;
    private String prepare;
    private String feature;

    Domain(String release, String sandbox, String prepare, String feature) {
        this.release = release;
        this.sandbox = sandbox;
        this.prepare = prepare;
        this.feature = feature;
    }

    public String getURL(String env) {
        // Matching ignores case, so "Sandbox" works; a null env throws NullPointerException here.
        switch (env.toLowerCase()) {
            case "release":
                return this.release;
            case "sandbox":
                return this.sandbox.equals("") ? this.release : this.sandbox;
            case "prepare":
                // For example, PERSONAL with "prepare" finds an empty entry and returns its
                // release address.
                return this.prepare.equals("") ? this.release : this.prepare;
            case "feature":
                return this.feature.equals("") ? this.release : this.feature;
            default:
                // Any other name, including an empty one, throws instead of falling back to an
                // address.
                throw new IllegalArgumentException("Env is not support");
        }
    }
}
