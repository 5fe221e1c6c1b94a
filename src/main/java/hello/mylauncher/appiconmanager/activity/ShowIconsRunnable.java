/*
 * Handler-posted step that passes the loaded list to showIcons on the activity, reached through
 * its LoadIconsRunnable.
 */
package hello.mylauncher.appiconmanager.activity;

import com.android.launcher3.AppInfo;

import java.util.List;

class ShowIconsRunnable implements Runnable{

    final LoadIconsRunnable loader;
    final List icons;

    ShowIconsRunnable(LoadIconsRunnable loader,List<AppInfo> icons)
    {
        this.loader = loader;
        this.icons=icons;
    }
    @Override
    public void run() {
        loader.activity.showIcons(icons);
    }
}
