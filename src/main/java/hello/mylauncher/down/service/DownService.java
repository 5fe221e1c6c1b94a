/*
 * Android service that owns one DownloadManager3 for its lifetime and lets in-process clients
 * drive it through a local binder. onCreate builds the manager, attaches a TaskListenerDispatcher
 * as its listener and starts it, so every other method depends on onCreate having run. Clients
 * queue start, retry and pause requests as DownTask objects and attach their own listeners to the
 * dispatcher. stopAll and onDestroy shut the manager down.
 */
package hello.mylauncher.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.DownloadManager3;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.FullTaskListener;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.down.listener.TaskListenerDispatcher;

public class DownService
        extends Service
{
  private DownloadManager3 manager         = null;
  private TaskListenerDispatcher listeners = null;
  
  @Override
  public IBinder onBind(Intent intent)
  {
      return new LocalBinder();
  }

    /**
     * Returns the service object itself, so binding works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public DownService getService() {
            return DownService.this;
        }
    }

    public DownService() {
    }

    @Override
    public void onCreate()
    {
        this.manager = new DownloadManager3(this);
        this.listeners = new TaskListenerDispatcher();

        // Wiring the listener before start means the manager has its listener from the moment it
        // runs.
        this.manager.setListener(this.listeners);

        this.manager.start();

        super.onCreate();
    }

    public int getTaskStatus(String taskIdStr)
    {
        return this.manager.findThreadByUrl(taskIdStr);
    }

    public DownloadManager2[] getTasks() {
        return this.manager.getThreads();
    }

    public int getTaskCount()
    {
        return this.manager.countBusyThreads();
    }

    /**
     * The task is built with code 1 here, 3 in retryDownload and 2 in pauseDownload. Start and
     * retry then report the new task through onStateChange, which the dispatcher passes only to
     * the primary listener. A pause sends no such notice.
     */
    public void startDownload(DownBean downBean)
    {
        DownTask task = new DownTask(downBean, 1);

        this.manager.addTask(task);

        this.listeners.onStateChange(task);
    }

    public void retryDownload(DownBean downBean)
    {
        DownTask task = new DownTask(downBean, 3);

        this.manager.addTask(task);

        this.listeners.onStateChange(task);
    }

    public void pauseDownload(DownBean downBean)
    {
        DownTask task = new DownTask(downBean, 2);

        this.manager.addTask(task);
    }

    public void stopAll() {
        this.manager.shutdown();
    }

    public void setPrimaryListener(TaskListener listener) {
        this.listeners.setPrimary(listener);
    }

    public void setSecondaryListener(FullTaskListener listener) {
        this.listeners.setSecondary(listener);
    }

    @Override
    public void onDestroy()
    {
        this.manager.shutdown();
        super.onDestroy();
    }
}
