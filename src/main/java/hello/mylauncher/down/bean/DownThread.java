/*
 * Records one worker's share of a segmented download: the start and end offsets in the file, a
 * retry count for resuming, the two integer indexes given at construction and the DownloadThread
 * doing the work. It only holds values, set through the constructor or plain setters.
 */
package hello.mylauncher.down.bean;

import hello.mylauncher.down.DownloadThread;

public class DownThread {
    private int position; // 线程的位置

    private long start = 0; // 该线程执行下载文件开始位置
    private long end = 0; // 该线程执行下载文件结束位置

    private int retryCount = 0; // 操作断点续传的 执行次数

    private DownloadThread worker; // 执行线程

    private int threadIndex; // 线程索引

    /**
     * Stores threadIndex, position and worker as given without checking them; start, end and
     * retryCount stay 0 until their setters run.
     */
    public DownThread(int threadIndex, int position, DownloadThread worker) {
        this.threadIndex = threadIndex;
        this.position = position;
        this.worker = worker;
    }

    /**
     * 返回线程的位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置线程位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public DownloadThread getWorker() {
        return worker;
    }

    public void setWorker(DownloadThread worker) {
        this.worker = worker;
    }
}
