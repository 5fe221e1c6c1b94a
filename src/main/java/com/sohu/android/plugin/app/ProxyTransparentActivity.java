package com.sohu.android.plugin.app;

/**
 * 透明主题的代理Activity (清单中使用Translucent主题)
 */
public class ProxyTransparentActivity extends BaseProxyActivity {
}
