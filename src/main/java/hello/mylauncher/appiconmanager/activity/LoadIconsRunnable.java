/*
 * Worker-thread loader for the hidden-apps screen. It reads the stored hidden shortcuts, gives
 * each the icon of the model entry with the same component, then posts ShowIconsRunnable to the
 * activity's handler.
 */
package hello.mylauncher.appiconmanager.activity;

import com.android.launcher3.AppInfo;
import com.android.launcher3.b_2;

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

        List<AppInfo> icons = activity.hiddenStore.loadShortcuts();
        if (icons != null && icons.size() > 0) {

            b_2 collection = MainActivity.instance.getModel().k();

            for (AppInfo hiddenItem : icons) {
                for (AppInfo info : collection.a) {
                    // Matching is by component only, and the first match wins. The item's own b is
                    // recycled unless already recycled, then replaced by the model's b, so both
                    // share one object afterwards.
                    if (info.a.getComponent().equals(hiddenItem.a.getComponent())) {
                        if (hiddenItem.b != null && !hiddenItem.b.isRecycled()) {
                            hiddenItem.b.recycle();
                        }
                        hiddenItem.b = info.b;
                        activity.L(hiddenItem.v + "  appInfo.compentName:" + hiddenItem.d + "  icon 传递 " + hiddenItem.b);
                        break;
                    }
                }
            }
            activity.getHanlder().post(new ShowIconsRunnable(this,icons));

        } else {
            // With no stored items (null or empty), the grid is skipped and the more button's
            // click path runs instead, which closes this screen and opens browsing.
            AndroidUtils.performClick(activity.moreButton);
        }

    }
}
