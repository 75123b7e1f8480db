package com.qihoo.qpush.report;

/**
 * 统计SDK在其异步队列上执行的任务
 */
public abstract class Task implements Runnable {
}
