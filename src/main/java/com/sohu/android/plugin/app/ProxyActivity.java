package com.sohu.android.plugin.app;

/**
 * 普通代理Activity
 */
public class ProxyActivity extends BaseProxyActivity {
}
