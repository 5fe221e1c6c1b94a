/*
 * Callback contract for download events. Most methods receive the DownloadManager2 that raised the
 * event. onProgress adds current and max amounts and a speed, onUpdate adds a file id and index,
 * and onStateChange receives only a task.
 */
package hello.mylauncher.down.listener;

import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.bean.DownTask;

public abstract interface TaskListener
{
  public abstract void onStateChange(DownTask downTask);
  
  public abstract void onStart(DownloadManager2 manager);
  
  public abstract void onUpdate(DownloadManager2 manager, int fileId, int fileIndex);
  
  public abstract void onProgress(DownloadManager2 manager, long current, long max, long speed);
  
  public abstract void onEvent(DownloadManager2 manager, DownTask event);
  
  public abstract void onPause(DownloadManager2 manager);
  
  public abstract void onResume(DownloadManager2 manager);
  
  public abstract void onComplete(DownloadManager2 manager);
  
  public abstract void onFailure(DownloadManager2 manager);
}
