/*
 * Receives the alarm set by UpdateService.scheduleAlarm and restarts UpdateService with type 3,
 * the automatic check that UpdateThread runs only after the minimum interval since the last
 * recorded check.
 */
package hello.mylauncher.updateapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmServiceReveiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startServiceIntent = new Intent(context, UpdateService.class);
        startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startServiceIntent.putExtra("type", 3);
        context.startService(startServiceIntent);
    }
}
