/*
 * One asynchronous request. It runs the synchronous REQUEST on the executor thread, then hands the
 * result or exception to the matching callback. The callback is called directly on that thread
 * when the client has no Handler, and is otherwise posted to the Handler through SuccessRunnable
 * or ErrorRunnable. A null callback means that outcome is dropped.
 */
package com.sohu.android.plugin.network;

import com.sohu.android.plugin.network.BaseHttpClient.HttpErrorCallBack;
import com.sohu.android.plugin.network.BaseHttpClient.HttpResponseMapper;
import com.sohu.android.plugin.network.BaseHttpClient.HttpSuccessCallBack;

import java.net.URL;

class RequestTask implements Runnable{
	final BaseHttpClient client;
	final URL url;
	final String requestMethod;
	final HttpResponseMapper mapper;
	final HttpSuccessCallBack successCallBack;
	final HttpErrorCallBack errorCallBack;
	
	RequestTask(BaseHttpClient client,URL url,String method,HttpResponseMapper mapper,HttpSuccessCallBack successCallBack,HttpErrorCallBack error){
		this.client=client;
		this.url=url;
		this.requestMethod=method;
		this.mapper=mapper;
		this.successCallBack=successCallBack;
		this.errorCallBack=error;
		
	}
	
	@Override
	public void run() {

		try {
			Object obj=client.REQUEST(url, requestMethod, mapper);
			if(null!=successCallBack){
				// The Handler is read when the task runs, not when it was queued.
				if(null==client.handler){
					successCallBack.onResponse(url, obj);
				}else{
					client.handler.post(new SuccessRunnable(this,obj));
				}
			}
		} catch ( Exception e) {
			if(null!=errorCallBack){
				if(null==client.handler){
					errorCallBack.onException(url, e);
				}else{
					client.handler.post(new ErrorRunnable(this,e));
				}
			}	
		}
	}
}
