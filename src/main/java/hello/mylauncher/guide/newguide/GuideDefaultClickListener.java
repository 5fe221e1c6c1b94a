/*
 * Forwards a tap on GuideDefaultActivity's root view to `finishWithAnimation`, so tapping anywhere
 * closes it.
 */
package hello.mylauncher.guide.newguide;

import android.view.View;

class GuideDefaultClickListener implements View.OnClickListener {
    final GuideDefaultActivity activity;

    GuideDefaultClickListener(GuideDefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAnimation();
    }
}
