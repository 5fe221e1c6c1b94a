/*
 * Reacts to package install and removal broadcasts by sending them on under the app's own action
 * names and then calling MainActivity.initBusinessLayer. An install sends the AppInfo loaded from
 * the launcher store for that package. A removal sends only the package name. Any other action is
 * ignored.
 */
package hello.mylauncher.business.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hello.mylauncher.MainActivity;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.Logger;

public class ApkChangeReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {        
        String action = intent.getAction();
        // 监测到安装apk
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) { 
        	String pkg = extractPackageName(intent);
        	
        	// The store lookup runs before the broadcast is sent, so receivers get the loaded
        	// record in the "bean" extra.
        	AppInfo appInfo = LauncherFactory.getLauncherStore().loadSettingsFor(context, pkg);
        	
        	Intent apkAdd = new Intent("mylauncher_apk_add");
        	apkAdd.putExtra("bean", appInfo);
			context.sendBroadcast(apkAdd);

            MainActivity.initBusinessLayer(context);
        }
        // 卸载app
        else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String pkg = extractPackageName(intent);
            
            Intent apkRemove = new Intent("mylauncher_APK_REMOVE");
            apkRemove.putExtra("pkg", pkg);
			context.sendBroadcast(apkRemove);

            MainActivity.initBusinessLayer(context);
            
        }
        
        
    }
    
    /**
     * 根据 Intent 抽取包名
     */
    private String extractPackageName(Intent intent){
    	// 包名
        String pkgName = intent.getDataString();

        log("listener apk change , the packageName is " + pkgName);
        if(pkgName != null && pkgName.length() > 0){
        	// The data string is a package URI such as "package:com.example.app". Dropping the
        	// eight characters of "package:" leaves "com.example.app". Null or empty data is
        	// returned unchanged.
        	pkgName = pkgName.substring(8);
        }
        return pkgName;
    }
    
    /*
     * log function for debug
     */
    private void log(String msg) {
        Logger.logInfo(getClass().toString(), msg);
    }
}
