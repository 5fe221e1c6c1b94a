/*
 * A TaskListener that passes each callback on to every listener in owner.taskListeners, in
 * iteration order. onProgress alone catches exceptions one listener at a time and logs them
 * through owner.logError. For every other callback, a throwing listener ends the loop and the
 * exception reaches the caller. onResume also blocks its calling thread for one second after
 * notifying.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.TaskListener;

import java.util.Iterator;

/**
 * 事件监听
 */
class PrimaryListenerDispatcher implements TaskListener {

	final DownloadManager4 owner;

	PrimaryListenerDispatcher(DownloadManager4 owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(DownloadManager2 task) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onFailure(task);
		}
	}

	@Override
	public void onEvent(DownloadManager2 task, DownTask job) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onEvent(task, job);
		}
	}

	@Override
	public void onUpdate(DownloadManager2 task, int progress, int threadId) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onUpdate(task, progress, threadId);
		}
	}

	@Override
	public void onProgress(DownloadManager2 task,
			long progress, long total, long threadId) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			try {
				// Caught per listener, so one failing progress handler does not keep the later
				// ones from being updated.
				l.onProgress(task, progress, total, threadId);
			} catch (Exception e) {
				owner.logError(e);
			}
		}
	}

	@Override
	public void onComplete(DownloadManager2 task) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onComplete(task);
		}
	}

	@Override
	public void onResume(DownloadManager2 task) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onResume(task);
		}
		try {
			// The pause runs after all listeners have been told of the resume, on whatever thread
			// delivered the callback.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			owner.logError(e);
		}
	}

	@Override
	public void onPause(DownloadManager2 task) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onPause(task);
		}
	}

	@Override
	public void onStart(DownloadManager2 task) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onStart(task);
		}
	}

	@Override
	public void onStateChange(DownTask job) {
		for (Iterator<TaskListener> i = owner.taskListeners.iterator(); i
				.hasNext();) {
			TaskListener l = i.next();
			l.onStateChange(job);
		}
	}

}
