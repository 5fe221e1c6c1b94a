/*
 * Delivers a RequestTask's exception to its error callback, with the task's URL, on the thread of
 * the Handler it is posted to.
 */
package com.sohu.android.plugin.network;

class ErrorRunnable implements Runnable{
	final RequestTask outer;
	final Exception e;
	
	ErrorRunnable(RequestTask task,Exception e){
		outer=task;
		this.e=e;
	}

	@Override
	public void run() {
		outer.errorCallBack.onException(outer.url, e);
	}
	
}
