package com.sohu.android.plugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 宿主提供的对话框工厂(STeamerConfiguration.setDialogFactory)
 */
public interface DialogFactory {
    /**
     * 移动网络下下载插件的确认框, size为要下载的字节数; 用户确认时调用onConfirm, 框关闭后才继续
     */
    Dialog createDownloadDialog(Context context, long size, DialogInterface.OnClickListener onConfirm);
}
