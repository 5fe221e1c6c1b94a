/*
 * Turns the choice made in a download dialog into actions on DownloadManager4. Index 1 cancels the
 * beans through every registered TaskCallback, and any other index starts them. Cancelling the
 * dialog marks a single bean as not downloading by sending a broadcast. When the list is null or
 * empty, currentBean is used in place of the list, and the optional nextCallback is told
 * afterwards.
 */
package hello.mylauncher.down;

import android.content.Context;
import android.content.Intent;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

class BatchDownloadCallback implements DownloadManager4.ResultCallback {
    final DownloadManager4 owner;
     final List bean;
     final DownBean currentBean;
     final boolean autoStart;
     final DownloadManager4.ResultCallback nextCallback;
     final Context context;

    BatchDownloadCallback(DownloadManager4 downloadManager2, List downLoadList, DownBean downBean, boolean isStart, DownloadManager4.ResultCallback nextCallback, Context context) {
        owner=downloadManager2;
        bean=downLoadList;
        currentBean=downBean;
        autoStart=isStart;
        this.nextCallback=nextCallback;
        this.context=context;
    }

    @Override
    public void onResult(int selectedIndex) {
        // Index 1 comes from the secondary button. Each registered TaskCallback hears of every
        // listed bean, or of currentBean alone when the list is empty, and nextCallback is not
        // called on this branch.
        if (selectedIndex == 1) {
            for (DownloadManager4.TaskCallback cb : owner.callbacks) {
                if (bean != null && bean.size() > 0) {
                    for (DownBean down : (List<DownBean>) bean) {
                        cb.onTaskCancelled(down);
                    }
                } else {
                    if (currentBean != null) {
                        cb.onTaskCancelled(currentBean);
                    }
                }
            }
        } else {
            // Any other index, such as 0 from the confirm button, starts work: a non-empty list
            // goes to dispatchAll, otherwise only currentBean is started or resumed with
            // autoStart.
            if (bean!= null && bean.size() > 0) {
                owner.dispatchAll(bean);
            } else {
                owner.startOrResume(currentBean, autoStart);
            }

            if (nextCallback != null) {
                nextCallback.onResult(selectedIndex);
            }
        }
    }

    @Override
    public void onCancel() {
        // Only the single-bean case sends a broadcast. The DownloadInfo held in the bean's tag1
        // goes out with update mode 0 and download mode 1.
        if(bean==null || bean.size()<=0){
            DownloadInfo downBean = (DownloadInfo) currentBean.getTag1();
            // 点击为取消下载
            downBean.setUpdateMode(0);
            downBean.setDownloadMode(1);
            Intent intentFor = new Intent("mylauncher_down_state_change");
            intentFor.putExtra("bean", downBean);
            intentFor.putExtra("isDownServerManager", true);
            context.sendBroadcast(intentFor);
        }

        if (nextCallback != null) {
            nextCallback.onCancel();
        }
        // Runs after nextCallback, so listeners see the stop after any chained cancel handling. It
        // reports currentBean even when a list was given.
        for (DownloadManager4.TaskCallback cb : owner.callbacks) {
            cb.onTaskStopped(currentBean);
        }
    }
}
