package com.qihoo.sdk.report.internal;

/**
 * 应用交给 QHConfig 的自定义网络栈；header 的 dnp 标记是否在用
 */
public class NetworkProvider
{
}
