package hello.mylauncher.business.impl;

import android.widget.Toast;

import hello.mylauncher.R;

class FreezeResultTask implements Runnable
{
    final FreezeTask task;
	
	final boolean success;

    FreezeResultTask(FreezeTask task, boolean bln)
    {
    	this.task = task;
        success=bln;
        
    } 

    @Override
    public void run()
    {
        String msg=null;
        if(success)
        {
        	msg=task.context.getResources().getString(R.string.freeze_enable_msg);
        }else
        {
        	msg=task.context.getResources().getString(R.string.freeze_error_msg);
        }
        
        msg=msg.replace("xxx", String.valueOf(task.appName));
        
        Toast.makeText(task.context, msg, Toast.LENGTH_SHORT).show();
        
        task.manager.launchApp(task.context,task.packageName);
    } 
    
}
