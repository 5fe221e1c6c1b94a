/*
 * Runnable that starts GuideDefaultActivity from the launcher settings activity, with the int
 * extra type set to 1. Because it is a Runnable, it can be posted to a handler and run later
 * instead of at once.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;

import hello.mylauncher.guide.newguide.GuideDefaultActivity;

class GuideStarter implements Runnable {

    final LauncherSettingActivity activity;

    GuideStarter(LauncherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent localIntent = new Intent(activity, GuideDefaultActivity.class);
        localIntent.putExtra("type", 1);
        activity.startActivity(localIntent);
    }
}
