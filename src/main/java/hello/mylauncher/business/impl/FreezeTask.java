package hello.mylauncher.business.impl;

import android.content.Context;
import android.os.Handler;

import hello.mylauncher.business.api.FreezeRepository;

class FreezeTask implements Runnable
{
	final AppManager manager;

	final FreezeRepository freezer;
	
	final Context context;
	final String packageName, appName;

	FreezeTask(AppManager manager, FreezeRepository fz, Context context, String package1,
			String name)
	{ 
		this.manager = manager;

		this.freezer = fz;
		this.context = context;
		this.packageName = package1;
		this.appName = name;
	}

	@Override
	public void run()
	{
		boolean flag = freezer.isFrozen(context, packageName);
		
		if(manager.mainHandler == null)
			manager.mainHandler=new Handler(context.getMainLooper());
		
		manager.mainHandler.postDelayed(new FreezeResultTask(this, flag), 10L);
		 
	}
}
