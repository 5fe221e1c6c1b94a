/*
 * A FullTaskListener that passes each callback, arguments unchanged, to every listener in
 * owner.stateListeners, in iteration order. No callback catches exceptions or adds a delay. A
 * listener that throws ends the loop, and the exception reaches the caller, so later listeners
 * miss that event.
 */
package hello.mylauncher.down;

import hello.mylauncher.down.bean.DownTask;
import hello.mylauncher.down.listener.FullTaskListener;

import java.util.Iterator;

/**
 * 分发给所有状态监听器
 */
class SecondaryListenerDispatcher implements FullTaskListener {

	final DownloadManager4 owner;

	SecondaryListenerDispatcher(DownloadManager4 owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(DownloadManager2 task) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onStart(task);
		}
	}

	@Override
	public void onPause(DownloadManager2 task) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onPause(task);
		}
	}

	@Override
	public void onResume(DownloadManager2 task) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onResume(task);
		}
	}

	@Override
	public void onComplete(DownloadManager2 task) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onComplete(task);
		}
	}

	@Override
	public void onStateChange(DownTask job) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onStateChange(job);
		}
	}

	@Override
	public void onProgress(DownloadManager2 task,
			long downladedSize, long totalSize, long progressPercent) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			// The values are handed on as received, so their meaning is whatever the caller
			// supplies.
			l.onProgress(task, downladedSize, totalSize, progressPercent);
		}
	}

	@Override
	public void onUpdate(DownloadManager2 task, int index,
			int threadId) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onUpdate(task, index, threadId);
		}
	}

	@Override
	public void onEvent(DownloadManager2 task, DownTask job) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onEvent(task, job);
		}
	}

	@Override
	public void onFailure(DownloadManager2 task) {
		for (Iterator<FullTaskListener> i = owner.stateListeners.iterator(); i
				.hasNext();) {
			FullTaskListener l = i.next();
			l.onFailure(task);
		}
	}
}
