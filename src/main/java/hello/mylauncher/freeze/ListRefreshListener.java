/*
 * Click handler that asks the freeze list presenter to refresh; it does nothing else itself.
 */
package hello.mylauncher.freeze;

import android.view.View;

class ListRefreshListener implements View.OnClickListener {

    final FreezeListActivity activity;

    ListRefreshListener(FreezeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.listPresenter.refresh();
    }
}
