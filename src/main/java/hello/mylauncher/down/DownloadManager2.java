/*
 * Runs one download task at a time on a new thread and reports each stage to a
 * TaskListenerDispatcher, which the worker calls without null checks, so it must be set before
 * setTask. The worker inserts a record in DownManager, resolves the final URL and size, and asks
 * the store whether the job is already complete. Otherwise it runs a DownloadController, checks
 * the result again and verifies the MD5. The volatile paused and started flags are shared between
 * callers and the worker thread: pause sets paused and cancels the controller, and started is
 * cleared whenever the worker ends without retrying.
 */
package hello.mylauncher.down;

import android.content.Context;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListenerDispatcher;
import hello.mylauncher.down.util.FileLogger;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 {
    private int managerId;
    private DownTask currentTask = null;
    private Context context;
    /**
     * Shared by every worker for the MD5 lookup and the DownloadController.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    public DownloadManager2(int managerId, Context context) {
        this.managerId = managerId;
        this.context = context;
        store = new DownManager(context);
    }

    /**
     * Replaced on each startWorker, so pause reaches only the most recent worker.
     */
    private DownloadWorker worker = null;
    private TaskListenerDispatcher listener = null;

    private DownManager store = null;
    /**
     * Read by the worker between stages to stop early. prepare clears it on each start.
     */
    private volatile boolean paused = false;
    private volatile boolean started = false;

    public int getManagerId() {
        return managerId;
    }

    public DownBean getCurrentBean() {
        return currentTask == null ? null : currentTask.getBean();
    }

    public void setListener(TaskListenerDispatcher listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts at once with a retry count of 0. startWorker reads currentTask, so a task must be set
     * first.
     */
    public void setTask(DownTask task) {
        currentTask = task;
        startWorker(0);
    }

    public void pause() {
        log(getManagerId() + " 号下载器,开始暂停");
        paused = true;
        if (worker != null) {
            worker.pauseWorker();
        }
    }

    /**
     * Serves both the first start and DownloadErrorHandler.shouldRetry. Because prepare clears
     * paused, each call begins unpaused.
     */
    public void startWorker(int currentRestNumber) {
        prepare();
        currentTask.getBean().setRestNumber(currentRestNumber);
        worker = new DownloadWorker(currentTask.getBean());
        new Thread(worker).start();
        log(getManagerId() + " 号下载器,开始下载");
    }

    private void prepare() {
        log(getManagerId() + " 号下载器，初始化");
        paused = false;
        started = true;
    }

    public boolean isPaused() {
        return paused;
    }

    private void log(String s) {
        FileLogger.log(s);
    }
    private void logError(Throwable e) {
        FileLogger.logError(e);
    }
    protected class DownloadWorker implements Runnable {
        private final int STATE_SUCCESS = 1;
        private final int STATE_CANCELLED = 2;
        private final int STATE_ERROR = 3;
        private final int STATE_NONE = -1;
        private DownloadController downloadThread;
        private Md5Verifier stateHandler = null;
        private DownBean bean;
        public DownloadWorker(DownBean bean) {
            this.bean = bean;
            stateHandler = new Md5Verifier(bean);
        }

        /**
         * A failed record insert is reported through onFailure, but the download still goes ahead
         * through processState.
         */
        @Override
        public void run() {
            if (!store.insertRecord(bean.getId(), bean.getDataType())) {
                listener.onFailure(DownloadManager2.this);
            }
            processState();
        }

        /**
         * Success reports onResume, then onStart or onPause depending on MD5 verification. A
         * cancel reports onEvent. An error reports onUpdate with the retry count and error type
         * before a retry is decided. Any exception sets error type 0 and reports onUpdate.
         */
        private void processState() {
            try {
                listener.onComplete(DownloadManager2.this);
                switch (connectAndDownload()) {
                    case STATE_SUCCESS:
                        listener.onResume(DownloadManager2.this);
                        if (stateHandler.verifyFile(context, bean, bean.getSaveFile())) {
                            listener.onStart(DownloadManager2.this);
                        } else {
                            listener.onPause(DownloadManager2.this);
                        }
                        started = false;
                        break;
                    case STATE_CANCELLED:
                        listener.onEvent(DownloadManager2.this, currentTask);
                        log(getManagerId() + " 下载器已经取消 ： " + currentTask.getBean().getId() + " 任务 ，该认为结束时为：正常");
                        started = false;
                        break;
                    case STATE_ERROR:
                        log("下载错误类型： " + bean.getErrorType());
                        listener.onUpdate(DownloadManager2.this, bean.getRestNumber(), bean.getErrorType());
                        // A pause during an erroring download is reported as a cancel and never
                        // retried. Otherwise shouldRetry either starts a new worker, leaving
                        // started true, or gives up.
                        if (isPaused()) {
                            listener.onEvent(DownloadManager2.this, currentTask);
                            log(getManagerId() + " 下载器已经取消 ： " + currentTask.getBean().getId() + " 任务， 该任务结束时为： 异常恢复时");
                            started = false;
                        } else if (!DownloadErrorHandler.shouldRetry(DownloadManager2.this)) {
                            started = false;
                        }
                        break;
                }
            } catch (Exception e) {
                started = false;
                log("down() 下载异常！ ");
                logError(e);
                bean.setErrorType(0);
                listener.onUpdate(DownloadManager2.this, bean.getRestNumber(), bean.getErrorType());
            }
        }

        /**
         * Starts as cancelled, so a pause right after opening the connection returns cancelled
         * without changing the bean. Any exception on the way becomes STATE_ERROR.
         */
        private int connectAndDownload(){
            int statusCode = STATE_CANCELLED;
            try {
                UrlDownloader urlDownloader = new UrlDownloader(DownloadManager2.this, bean);
                urlDownloader.setListener(listener);
                urlDownloader.setTempHosts(bean.getTempHost());
                HttpURLConnection connection = urlDownloader.openConnection();
                if(isPaused()){
                    return statusCode;
                }
                URL finalURL = connection.getURL();
                long dataSize = readContentLength(connection);
                String finalAddress = finalURL.toString();
                String s = finalURL.getPath();
                bean.setSize(dataSize);
                bean.setAfterJumpLink(finalAddress);
                // connection.getURL() gives the address after any redirects that were followed,
                // and it replaces the link kept on the bean.
                bean.setLink(finalAddress); 
                log(bean.getId() + "  得到的长地址路径：" + s);
                log(bean.getId() + "  得到的长地址: " + finalAddress);
                log(bean.getId() + "  得到的数据大小：" + dataSize);
                File saveFile = store.downloadFile(bean);
                bean.setSaveFile(saveFile); 
                 // Checked before transferring: if the store already reports the job complete, the
                 // hijack check, MD5 lookup and controller are skipped and success is returned.
                 statusCode = determineDownloadStatus(statusCode);
                if(STATE_SUCCESS==statusCode){
                    return STATE_SUCCESS;
                }
                urlDownloader.checkHijacked(bean); 
                stateHandler.getServerMd5(threadPool);
                SpeedMonitor speedMonitor = new SpeedMonitor();
                downloadThread = new DownloadController(context, urlDownloader, store, speedMonitor, DownloadManager2.this, bean);
                downloadThread.setListener(listener);
                // The result is judged right after start returns: a pause by then counts as
                // cancelled, otherwise the store decides again.
                downloadThread.start(threadPool);
                if (isPaused()) {
                    statusCode = STATE_CANCELLED;
                } else {  //下载完成
                     statusCode = determineDownloadStatus(statusCode);
                }
            }catch (Exception e){
                e.printStackTrace();
                logError(e);
                statusCode = STATE_ERROR;
            }
            return statusCode;
        }
        /**
         * The passed-in status is ignored. Only runJob returning 1 means success; any other value
         * is an error.
         */
        private int determineDownloadStatus(int statusCode) throws Exception {
            if (store.runJob(currentTask) == 1) {
                statusCode = STATE_SUCCESS;
            } else {
                statusCode = STATE_ERROR;
            }
            return statusCode;
        }

        /**
         * getContentLength gives -1 when the length is unknown, so the header is then parsed
         * directly; a missing or unparsable header leaves 0. For example, a header of "1048576"
         * yields 1048576.
         */
        private long readContentLength(HttpURLConnection con) {
            int fileSize = con.getContentLength(); //根据响应获取文件大小
            if (fileSize < 0) {
                fileSize = 0;
                try {
                    fileSize = (int) Long.parseLong(con.getHeaderField("Content-Length"));
                } catch (Exception ignored) {
                }
            }
            return fileSize; 
        }

        /**
         * Sets the outer paused flag, which connectAndDownload checks after connecting and after
         * the controller, and cancels the controller if one was created.
         */
        public void pauseWorker() {
            log(getManagerId() + " 号下载器,WorkThread 开始暂停");
            paused = true;
            if (downloadThread != null) {
                downloadThread.cancel();
                log(getManagerId() + " 号下载器,ThreadAllocation 开始暂停");
            }
        }
    }
}
