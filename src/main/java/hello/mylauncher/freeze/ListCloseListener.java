/*
 * Click handler that closes the freeze list screen by calling finish on its activity.
 */
package hello.mylauncher.freeze;

import android.view.View;

class ListCloseListener implements View.OnClickListener {

    final FreezeListActivity activity;

    ListCloseListener(FreezeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
