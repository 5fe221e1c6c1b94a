/*
 * Logs download failures and, for a DownloadException, rewrites the current bean's error type from
 * its message text. shouldRetry restarts the worker up to five times.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.util.FileLogger;

public class DownloadErrorHandler {
    public static void handleError(Throwable e) {
        FileLogger.logError(e);
    }

    public static void handleErrorWithManager(Throwable e, DownloadManager2 downloadManager2) {
        if (e instanceof DownloadException) {
            DownBean downBean = downloadManager2.getCurrentBean();
            if (downBean != null) {
                // Matching ignores case and the first match wins, so a message containing both
                // "database" and "device or resource busy" becomes 206. Unmatched messages keep
                // their error type.
                if (e.getMessage().toLowerCase().contains("device or resource busy")) {
                    downBean.setErrorType(206);
                    log("下载错误类型修正为： " + downBean.getErrorType());
                } else if (e.getMessage().toLowerCase().contains("database")) {
                    downBean.setErrorType(2014);
                    log("下载错误类型修正为： " + downBean.getErrorType());
                } else if (e.getMessage().toLowerCase().contains("sockettimeoutexception")) {
                    downBean.setErrorType(2015);
                    log("下载错误类型修正为： " + downBean.getErrorType());
                }
            }
        }
        handleError(e);
    }

    /**
     * restNumber counts retries so far. At 4 the next retry is 5, which starts; at 5 the next
     * would be 6, so it returns false. A paused manager is never retried.
     */
    public static boolean shouldRetry(DownloadManager2 manager) {
        int maxRetries = 5;
        int nextRetry = manager.getCurrentBean().getRestNumber() + 1;
        if (nextRetry <= maxRetries && !manager.isPaused()) {
            manager.startWorker(nextRetry);
            return true;
        }
        return false;
    }

    private static void log(String message) {
        FileLogger.log(message);
    }
}
