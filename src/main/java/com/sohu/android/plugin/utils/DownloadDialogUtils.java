package com.sohu.android.plugin.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.android.plugin.internal.PluginHandlerThread;
import com.sohu.android.plugin.widget.DialogFactory;

import java.util.concurrent.CountDownLatch;

/**
 * 移动网络下下载前的确认
 */
public class DownloadDialogUtils {
    /**
     * 在主线程弹出DialogFactory做的确认框, 调用线程(不能是主线程)等到对话框关闭; 用户确认时返回true
     */
    public static boolean showDialogAlert(final Context context, final long size, final DialogFactory factory) {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] allowed = new boolean[1];
        PluginHandlerThread.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = factory.createDownloadDialog(context, size, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowed[0] = true;
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        latch.countDown();
                    }
                });
                dialog.show();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            return false;
        }
        return allowed[0];
    }
}
