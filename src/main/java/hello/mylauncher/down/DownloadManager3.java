/*
 * Schedules download tasks onto a fixed pool of three DownloadManager2 downloaders from a single
 * background thread. addTask puts start tasks (types 1 and 3) on a pending queue and cancel tasks
 * (type 2) on a waiting queue, then wakes the thread. On each pass, run removes duplicates,
 * applies cancels by dropping pending entries or pausing the downloader that holds the file, and
 * then gives pending tasks to empty or idle slots. The thread waits on its own monitor while both
 * queues are empty, and when the loop ends it pauses every active downloader.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListenerDispatcher;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.down.util.FileLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 1、由pendingQueue,dispatchPending()接收任务并分配或创建下载器；
 * 2、由waitingQueue,cancelWaiting()取消队列中的任务；
 */
public class DownloadManager3 extends Thread {

    /**
     * Both queues are concurrent because addTask is called from other threads while the scheduler
     * thread polls them.
     */
    private ConcurrentLinkedQueue<DownTask> pendingQueue = null;
    private ConcurrentLinkedQueue<DownTask> waitingQueue = null;

    /**
     * Slots are filled lazily by dispatchPending and are reused, not replaced, once their
     * downloader is no longer started.
     */
    private DownloadManager2[] threads = null;
    private int maxThreads = 3;
    private boolean running = false;
    private TaskListenerDispatcher listener = null;

    private DownService service;


    public DownloadManager3(DownService service) {
        pendingQueue = new ConcurrentLinkedQueue<>();
        waitingQueue = new ConcurrentLinkedQueue<>();
        threads = new DownloadManager2[maxThreads];
        this.service = service;
    }

    public void setListener(TaskListenerDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        running = true;
        // An exception from one pass is logged and the loop continues, so one bad task does not
        // stop scheduling.
        while (running) {
            try {
                dedupeQueues();
                cancelWaiting();
                dispatchPending();
                if (waitingQueue != null && waitingQueue.isEmpty()
                        && pendingQueue != null && pendingQueue.isEmpty()) {
                    // The emptiness is checked again under the lock. addTask's notify also takes
                    // this lock, so a task offered after the first check either shows up here or
                    // wakes the wait, and no signal is lost.
                    synchronized (this) {
                        if (waitingQueue.isEmpty() && pendingQueue.isEmpty()) {
                            wait();
                        }
                    }
                } else {
                    // Work remains, usually because every slot is busy, so the loop polls again
                    // after one second instead of blocking.
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
                FileLogger.logError(e);
            }
        }// end while
        // 直接退出while循环，说明running = false；
        shutdown();
    }

    /**
     * 根据任务类型，加入对应的队列并唤醒调度线程
     */
    public void addTask(DownTask task) {
        // Any type other than 1, 2 or 3 is ignored, but the scheduler is still woken.
        switch (task.getType()) {
            case 1:
            case 3: // 直接添加到pendingQueue中
                pendingQueue.offer(task);
                break;
            case 2: // 要取消的任务，添加到waitingQueue中
                waitingQueue.offer(task);
                logMessage(task.getBean().getId() + " 任务，已经添加到队列");
                break;
            default:
                break;
        }
        synchronized (this) {
            notify();
        }
    }


    /**
     * 停止调度：将待下载队列中的任务标记为类型2，并暂停正在运行的下载器
     */
    public void shutdown() {
        // Pending tasks are removed from the queue and retyped as 2 rather than started.
        while (pendingQueue != null && pendingQueue.peek() != null) {
            DownTask task = pendingQueue.poll();
            task.setType(2);
        }

        //唤醒调度线程
        synchronized (this) {
            notify();
        }

        //暂停正在运行的下载器
        if (threads != null && threads.length > 0) {
            for (int i = 0; i < threads.length; i++) {
                // Only started downloaders that are not already paused are paused.
                if (threads[i] != null && threads[i].isStarted() && ! threads[i].isPaused()) {
                    threads[i].pause();
                }
            }
        }
    }

    /**
     * Runs before cancels and dispatch, so a task queued twice is handled once.
     */
    private void dedupeQueues() {
        if (pendingQueue != null && !pendingQueue.isEmpty()) {
            removeDuplicates(pendingQueue);
        }
        if (waitingQueue != null && !waitingQueue.isEmpty()) {
            removeDuplicates(waitingQueue);
        }
    }

    /**
     * Each cancel request is applied both to the pending queue and to any running downloader,
     * because the same file may be queued and running at once.
     */
    private void cancelWaiting() {
        if (waitingQueue != null && !waitingQueue.isEmpty()) {
            DownTask task;
            while (waitingQueue.peek() != null) {
                task = waitingQueue.poll();
                // Matching depends on DownTask equality, so a cancel task removes a pending task
                // only if the two compare equal.
                if(this.pendingQueue != null && !this.pendingQueue.isEmpty() && this.pendingQueue.contains(task) ){
                	this.pendingQueue.remove(task);
                    FileLogger.log(task.getBean().getId() + " 还在下载等待队列中，  已经被取消");
                }
                // Matching is by bean, so a file being fetched by a started downloader is paused
                // even when its task object differs.
                int index = this.findThreadByFile(task.getBean());
                if (index != -1) {
                    threads[index].pause();
                    FileLogger.log(task.getBean().getId() + " 在 " + index + " 中， 已通知该下载器取消该任务");
                } else if (index == -1 && (this.pendingQueue == null || this.pendingQueue.isEmpty())) {
                    FileLogger.log(task.getBean().getId() + " 在下载器 和 下载队列中，均未发现该任务，直接取消");
                }
            }
        }
    }

    /**
     * Hands pending tasks to slots in index order. A task whose file is already running is just
     * dropped, and the loop stops at the first task that finds no empty or idle slot.
     */
    private void dispatchPending() {
        if (this.pendingQueue != null && !pendingQueue.isEmpty()) {
            while (pendingQueue.peek() != null) {
                boolean assigned = false;
                for (int i = 0; i < maxThreads; i++) {
                    DownTask task = pendingQueue.peek();
                    // The duplicate check does not depend on i, so on the first slot it either
                    // drops the task or falls through to the slot tests.
                    int index = findThreadByFile(task.getBean());
                    if (index != -1) {
                        pendingQueue.poll();
                        FileLogger.log(task.getBean().getId() + " 任务,已经在  " + index + " 号下载器中下载，改任务无需分配新下载器，只退出下载任务队列");
                        assigned = true;
                        break;
                    } else if (threads[i] == null) {
                        // The listener is copied only when a slot is created, so setListener must
                        // be called before the first dispatch to reach every downloader.
                        threads[i] = new DownloadManager2(i, this.service);
                        threads[i].setListener(listener);
                        DownTask usetask = pendingQueue.poll();
                        threads[i].setTask(usetask);
                        FileLogger.log("创建 " + i + " 下载器，下载 " + usetask.getBean().getId() + " 任务");
                        assigned = true;
                        break; // 跳出for循环，继续while循环
                    } else if (!threads[i].isStarted()) {
                        DownTask usetask = pendingQueue.poll();
                        threads[i].setTask(usetask);
                        FileLogger.log(i + " 下载器 空闲中，分配去下载 " + usetask.getBean().getId()  + " 任务");
                        assigned = true;
                        break;
                    }
                }
                // No slot was free, so the head task stays queued for the next pass.
                if (!assigned) {
                    break;
                }
            }
        }
    }

    /**
     * Keeps the first occurrence of each element and removes later ones, based on the elements'
     * equals and hashCode.
     */
    private void removeDuplicates(ConcurrentLinkedQueue<?> queue) {  
        Set<Object> seen = new HashSet<>();  
        Iterator<?> iterator = queue.iterator();  
        while (iterator.hasNext()) {  
            if (!seen.add(iterator.next())) {  
                iterator.remove();  
            }  
        }  
    }

    /**
     * 根据站内下载文件，查找对应的下载线程
     */
    public int findThreadByFile(DownBean bean) {
        // Returns the lowest index of a started downloader whose current bean equals the given
        // bean, or -1; a null bean always gives -1.
        for (int i = 0; i < maxThreads; i++) {
            if (threads[i] != null) {
                DownloadManager2 thread = threads[i];
                DownBean curBean = thread.getCurrentBean();
                if (thread.isStarted() && bean != null && curBean.equals(bean)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 根据下载文件URL，查找对应的下载线程
     */
    public int findThreadByUrl(String url) {
        // Compares the given string with the current bean's id, not with its download link.
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null) {
                DownloadManager2 thread = threads[i];
                DownBean curBean = thread.getCurrentBean();
                if (thread.isStarted() && curBean != null && curBean.getId().equals(url))
                    return i;
            }
        }
        return -1;
    }

    /**
     * 获取正在使用的下载器的个数
     */
    public int countBusyThreads() {
        // Counts only started downloaders; created slots that are idle are not included.
        int count = 0;
        for (DownloadManager2 thread : threads) {
            if (thread != null && thread.isStarted())
                count++;
        }
        return count;
    }

    public DownloadManager2[] getThreads() {
        // Returns the live slot array, so callers see slots that dispatch fills later.
        return threads;
    }

    /*********************************     日志专用方法     *******************************/
    private void logMessage(String message) {
        FileLogger.log(message);
    }

}
