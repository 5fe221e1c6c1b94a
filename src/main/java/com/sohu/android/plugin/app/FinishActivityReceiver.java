/*
 * Broadcast receiver that finishes its proxy activity on any broadcast and passes zero to
 * overridePendingTransition so the activity closes without an animation.
 */
package com.sohu.android.plugin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
    final BaseProxyActivity activity;

    FinishActivityReceiver(BaseProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
