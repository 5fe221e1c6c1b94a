package hello.mylauncher.appiconmanager.activity;

import com.android.launcher3.AppInfo;
import com.android.launcher3.AppInfoCollection;

import hello.mylauncher.MainActivity;
import hello.mylauncher.util.AndroidUtils;

import java.util.List;

class LoadIconsRunnable implements Runnable{

    final AppIconHiddenActivity activity;
    LoadIconsRunnable(AppIconHiddenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {

        // This runs off the main thread. A null or empty list skips the merge and goes straight to
        // the browse screen.
        List<AppInfo> icons = activity.hiddenStore.loadShortcuts();
        if (icons != null && icons.size() > 0) {

            AppInfoCollection collection = MainActivity.instance.getModel().getAllApps();

            for (AppInfo hiddenItem : icons) {
                for (AppInfo info : collection.items) {
                    if (info.intent.getComponent().equals(hiddenItem.intent.getComponent())) {
                        // The stored bitmap is recycled before being replaced by the live app's
                        // icon. Hidden items with no matching component keep their own icon.
                        if (hiddenItem.icon != null && !hiddenItem.icon.isRecycled()) {
                            hiddenItem.icon.recycle();
                        }
                        hiddenItem.icon = info.icon;
                        activity.L(hiddenItem.title + "  appInfo.compentName:" + hiddenItem.componentName + "  icon 传递 " + hiddenItem.icon);
                        break;
                    }
                }
            }
            // showIcons touches the grid, so it is handed to the activity's handler instead of
            // running on this worker thread.
            activity.getHanlder().post(new ShowIconsRunnable(this,icons));

        } else {
            // A simulated tap on moreButton closes this screen and opens the browse screen, as
            // onClick does.
            AndroidUtils.performClick(activity.moreButton);
        }

    }
}
