/*
 * Click handler bound to one app row's icon. On click it passes that row's package name to
 * AppSearchAdapter.launchApp, which starts the app.
 */
package hello.mylauncher.widget.search.adapter;

import android.view.View;

import hello.mylauncher.model.AppInfo;

class AppClickListener implements View.OnClickListener {
    final AppSearchAdapter adapter;
    final AppInfo app;

    AppClickListener(AppSearchAdapter adapter, AppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    public void onClick(View view) {
        String packageName = this.app.getAppPackageName();
        this.adapter.launchApp(packageName);
    }
}
