package com.qihoo.sdk.report.config;

/**
 * 服务端控制策略的开关位（如 0 机型、4 品牌、5 厂商、11 页面、12 会话终止、16 自定义事件、17 社交）
 */
public class ControlFlag {
    private final long value;

    public ControlFlag(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public boolean isEnabled(int bit) {
        return (value >> bit & 1L) == 1L;
    }

    public boolean hasPermission(int bit) {
        return isEnabled(bit);
    }
}
