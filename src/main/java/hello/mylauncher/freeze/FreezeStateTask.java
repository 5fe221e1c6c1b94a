/*
 * Runnable that asks the freeze manager whether a package is frozen. It posts the answer, 10 ms
 * later, to the activity handler as a FreezeResultToast.
 */
package hello.mylauncher.freeze;

import android.os.Handler;

class FreezeStateTask implements Runnable {

    final FreezeListActivity activity;
    final String packageName;
    final FreezeAppInfo item;
    final String label;

    FreezeStateTask(FreezeListActivity activity, String packageName, FreezeAppInfo item, String label) {
        this.activity = activity;
        this.packageName = packageName;
        this.item = item;
        this.label = label;
    }

    @Override
    public void run() {
        boolean frozen = activity.freezeManager.isFrozen(activity, packageName);
        // If the handler is missing, one is created on the main looper so the result can still be
        // posted.
        if (activity.handler == null) {
            activity.handler = new Handler(activity.getMainLooper());
        }
        activity.handler.postDelayed(new FreezeResultToast(this, frozen), 10);
    }
}
