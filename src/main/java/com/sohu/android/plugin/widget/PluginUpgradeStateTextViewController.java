package com.sohu.android.plugin.widget;

import android.widget.TextView;

import com.sohu.android.plugin.STeamerConfiguration;

/**
 * 按插件升级状态(PluginConstants.PLUGIN_UPGRADED_STATE_*)显示加载文字. 结束加载的状态用错误颜色, 点击可重试.
 */
public class PluginUpgradeStateTextViewController {

    private static final String[] TEXTS = {"正在加载...", "正在检查更新...", "正在下载...", "检查更新失败，点击重试",
            "正在更新...", "下载失败，点击重试", "更新成功，正在加载...", "更新失败，点击重试", "没有可用的插件，点击重试", "加载失败，点击重试"};

    public static void refreshText(TextView textView, int state) {
        if (textView == null || state < 0 || state >= TEXTS.length) {
            return;
        }
        STeamerConfiguration configuration = STeamerConfiguration.getInstance();
        boolean error = state == 3 || state == 5 || state == 7 || state == 8 || state == 9;
        textView.setText(TEXTS[state]);
        textView.setTextColor(error ? configuration.getLoadTextColorError() : configuration.getLoadTextColorNormal());
    }
}
