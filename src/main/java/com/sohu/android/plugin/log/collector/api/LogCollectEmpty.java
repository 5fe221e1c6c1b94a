package com.sohu.android.plugin.log.collector.api;

/**
 * 没有日志插件时使用: 丢弃日志
 */
public class LogCollectEmpty implements ILogCollect {
    @Override
    public void addLogAndPostNow(int logLevel, String content) {
    }
}
