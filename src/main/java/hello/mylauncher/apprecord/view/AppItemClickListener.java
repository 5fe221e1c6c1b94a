/*
 * Launches an app when its recent-app cell is tapped. It passes the adapter's context, the package
 * of the entry's intent component, and v to LauncherFactory's store.
 */
package hello.mylauncher.apprecord.view;

import android.content.Intent;
import android.view.View;

import com.android.launcher3.AppInfo;

import hello.mylauncher.business.factory.LauncherFactory;

class AppItemClickListener implements View.OnClickListener {
    final RecentlyAppView.RecentAppAdapter adapter;
    final AppInfo appInfo;
    AppItemClickListener(RecentlyAppView.RecentAppAdapter recentAppAdapter, AppInfo info) {
        this.adapter = recentAppAdapter;
        this.appInfo = info;
    }
    @Override
    public void onClick(View v) {
        try{
            // The (String) cast on v below requires v to hold a String at run time.
            Intent intent = appInfo.a;
            // saveSetting wakes a frozen app first, then launches it. Any failure is only printed.
            LauncherFactory.getLauncherStore().saveSetting(adapter.getContext(), intent.getComponent().getPackageName(), (String)appInfo.v);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
