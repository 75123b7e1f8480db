package com.qihoo.qpush.report.control;

import com.qihoo.sdk.report.config.ControlFlag;

/**
 * 控制策略 "l" 的开关位；-1 表示策略中没有
 */
public class ControlLevel extends ControlFlag {
    public ControlLevel(long value) {
        super(value);
    }

    public boolean isUnset() {
        return getValue() == -1L;
    }
}
