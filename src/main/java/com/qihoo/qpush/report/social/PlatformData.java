package com.qihoo.qpush.report.social;

import java.util.HashMap;

/**
 * 一次社交事件的数据（平台、动作等名值对）
 */
public class PlatformData extends HashMap<String, String> {
}
