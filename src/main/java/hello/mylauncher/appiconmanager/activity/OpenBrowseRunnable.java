/*
 * Starts AppIconBrowseActivity with the hidden-apps activity as context; that activity's more
 * button posts this after close() has been called.
 */
package hello.mylauncher.appiconmanager.activity;

import android.content.Intent;

class OpenBrowseRunnable implements Runnable{

    final AppIconHiddenActivity activity;

    OpenBrowseRunnable(AppIconHiddenActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void run() {
        Intent ads = new Intent(activity, AppIconBrowseActivity.class);
        activity.startActivity(ads);
    }
}
