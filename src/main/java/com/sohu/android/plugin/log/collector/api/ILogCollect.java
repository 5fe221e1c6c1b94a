package com.sohu.android.plugin.log.collector.api;

/**
 * 日志收集接口, 由日志插件com.sohu.news.log实现
 */
public interface ILogCollect {
    /**
     * 加一条日志并立即上传, content是 a=b&c=d 形式的参数串
     */
    void addLogAndPostNow(int logLevel, String content);
}
