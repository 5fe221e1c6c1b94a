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
            Intent intent = appInfo.a;
            // The launch is recorded before the activity starts, so it counts even if starting
            // fails. Any failure is only printed.
            LauncherFactory.getInstance().recordAppLaunch(adapter.getContext(), intent.getComponent().getPackageName(), (String)appInfo.v);
            adapter.getContext().startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
