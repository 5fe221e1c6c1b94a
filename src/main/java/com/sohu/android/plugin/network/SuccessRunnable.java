/*
 * Carries a finished request's mapped result to the Handler thread and calls the success callback
 * there with the request's original URL, not a redirected one.
 */
package com.sohu.android.plugin.network;

class SuccessRunnable implements Runnable{
	final RequestTask outer;
	final Object response;
	SuccessRunnable(RequestTask task,Object obj){
		outer=task;
		response=obj;
	}
	
	@Override
	public void run() {
		outer.successCallBack.onResponse(outer.url, response);
	}

}
