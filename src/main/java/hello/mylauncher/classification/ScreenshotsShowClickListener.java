/*
 * Closes the screenshot viewer with its exit animation when a view carrying this listener is
 * clicked, through the adapter's activity.
 */
package hello.mylauncher.classification;

import android.view.View;

class ScreenshotsShowClickListener implements View.OnClickListener {
    final ScreenshotsShowActivity.ScreenshotPagerAdapter adapter;

    ScreenshotsShowClickListener(ScreenshotsShowActivity.ScreenshotPagerAdapter screenshotPagerAdapter) {
        this.adapter = screenshotPagerAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.finishWithAnimation();
    }
}
