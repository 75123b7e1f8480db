package com.qihoo.qpush.report;

/**
 * 记录所属的 A/B 测试分组
 */
public enum AbTestTag {
	A
}
