/*
 * Passes download callbacks on to up to two listeners, which can be set at any time through
 * setPrimary and setSecondary. The primary listener receives every callback. The secondary
 * listener receives only onFailure, onEvent and onComplete, and always after the primary. A slot
 * left null, which is the default, is skipped, so callbacks do nothing harmful before any listener
 * is attached.
 */
package hello.mylauncher.down.listener;

import hello.mylauncher.down.DownloadManager2;
import hello.mylauncher.down.bean.DownTask;

/**
 * 任务事件监听器调度器。
 */
public class TaskListenerDispatcher
        implements FullTaskListener {
    /**
     * Each slot holds one listener: setPrimary replaces any earlier one rather than adding to a
     * list.
     */
    private TaskListener primary = null;

    /**
     * Typed as FullTaskListener, so only implementations of that interface can fill this slot.
     */
    private FullTaskListener secondary = null;

    public void setPrimary(TaskListener primary) {
        this.primary = primary;
    }

    public void setSecondary(FullTaskListener secondary) {
        this.secondary = secondary;
    }

    @Override
    public void onFailure(DownloadManager2 caller) {
        if (primary != null) {
            primary.onFailure(caller);
        }
        if (secondary != null) {
            secondary.onFailure(caller);
        }
    }

    @Override
    public void onEvent(DownloadManager2 caller, DownTask task) {
        if (this.primary != null) {
            this.primary.onEvent(caller, task);
        }
        if (this.secondary != null) {
            this.secondary.onEvent(caller, task);
        }
    }

    @Override
    public void onComplete(DownloadManager2 caller) {
        if (primary != null) {
            primary.onComplete(caller);
        }
        if (secondary != null) {
            secondary.onComplete(caller);
        }
    }

    /**
     * From here down, the callbacks reach only the primary listener. A secondary listener never
     * sees progress, start, pause, resume, update or state-change events.
     */
    @Override
    public void onProgress(DownloadManager2 caller, long current, long total, long antSize) {
        if (primary != null) {
            primary.onProgress(caller, current, total, antSize);
        }
    }

    @Override
    public void onResume(DownloadManager2 caller) {
        if (primary != null) {
            primary.onResume(caller);
        }
    }

    @Override
    public void onStart(DownloadManager2 caller) {
        if (primary != null) {
            primary.onStart(caller);
        }
    }

    @Override
    public void onPause(DownloadManager2 caller) {
        if (primary != null) {
            primary.onPause(caller);
        }
    }

    @Override
    public void onUpdate(DownloadManager2 caller, int chunkId, int updCount) {
        if (primary != null) {
            primary.onUpdate(caller, chunkId, updCount);
        }
    }

    @Override
    public void onStateChange(DownTask task) {
        if (primary != null) {
            primary.onStateChange(task);
        }
    }
}
