package hello.mylauncher.business.impl;

import android.content.Context;

import hello.mylauncher.model.DownloadInfo;

class InstallTask implements Runnable
{

	final Context context;
	
	final AppManager manager;
	
	final DownloadInfo appInfo;
	
	InstallTask(AppManager appManager, Context cxt,DownloadInfo bean)
	{
		manager = appManager;
		
		context=cxt; 
		
		appInfo=bean;
	}

	@Override
	public void run()
	{
		manager.checkAndInstall(context,appInfo); 
	}

}
