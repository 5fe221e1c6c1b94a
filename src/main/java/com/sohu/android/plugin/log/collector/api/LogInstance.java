/*
 * Holds one lazily created ILogCollect. It loads a log plugin and instantiates one of its
 * components, and if that throws it falls back to a LogCollectEmpty, so callers get a do-nothing
 * collector instead of an exception.
 */
package com.sohu.android.plugin.log.collector.api;

import android.content.Context;

import com.sohu.android.plugin.internal.SHPluginMananger;

public class LogInstance {
	 private static LogInstance instance;
	 
     private ILogCollect logCollect;
	
	public static LogInstance getLogInstance(Context context) {
		if(null==instance){		
			synchronized (LogInstance.class) {
				// Keeps the application context, not the caller's, for the plugin load.
				instance=new LogInstance(context.getApplicationContext());
			}
			return instance;
		}
		return instance;
	}
	
	private LogInstance(Context context){
		try {
			logCollect=(ILogCollect) SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.news.log").newComponent("com.sohu.news.log.LogManager");
        } catch (Exception e) {
        	// Any Exception from loading, instantiating or casting ends up here.
        	logCollect=new LogCollectEmpty();
        }
	}
	
	public ILogCollect getLogCollect(){
		return logCollect;
	}
	
}
