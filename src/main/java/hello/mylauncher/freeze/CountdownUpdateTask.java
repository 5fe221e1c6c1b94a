/*
 * Shows the activity's current minLimit as hours and minutes in its four duration views, then
 * advances minLimit by step and hands control back to the activity's updateProgress with the same
 * from, to and step. Each run reads and writes the activity's shared fields and touches views, so
 * it has to run on the thread that owns those views.
 */
package hello.mylauncher.freeze;

import android.view.View;

/**
 * 按小时和分钟显示当前时长，然后推进进度
 */
class CountdownUpdateTask implements Runnable {
  final FreezeOneKeyActivity activity;
  final int step;
  final int from;
  final int to;

  CountdownUpdateTask(FreezeOneKeyActivity activity, int step, int from, int to) {
    this.activity = activity;
    this.step = step;
    this.from = from;
    this.to = to;
  }

  @Override
  public void run() {
    // For example, a minLimit of 135 gives hours 2 and minutes 15, so both number and unit pairs
    // are shown; 120 shows only the hours pair and 45 shows only the minutes pair.
    int hours = activity.minLimit/60;
    int minutes = activity.minLimit% 60;
    if(hours > 0 && minutes > 0) {
      activity.hoursView.setText(String.valueOf(hours));
      activity.minutesView.setText(String.valueOf(minutes));
      activity.hoursView.setVisibility(View.VISIBLE);
      activity.hoursUnitView.setVisibility(View.VISIBLE);
      activity.minutesView.setVisibility(View.VISIBLE);
      activity.minutesUnitView.setVisibility(View.VISIBLE);
    }
    else if(hours > 0) {
      activity.hoursView.setText(String.valueOf(hours));
      activity.hoursView.setVisibility(View.VISIBLE);
      activity.hoursUnitView.setVisibility(View.VISIBLE);
      activity.minutesView.setVisibility(View.GONE);
      activity.minutesUnitView.setVisibility(View.GONE);
    }
    else if(minutes > 0) {
      activity.minutesView.setText(String.valueOf(minutes));
      activity.hoursView.setVisibility(View.GONE);
      activity.hoursUnitView.setVisibility(View.GONE);
      activity.minutesView.setVisibility(View.VISIBLE);
      activity.minutesUnitView.setVisibility(View.VISIBLE);
    }
    else {
      // This branch is reached when both parts are zero or below. The texts are still set, but all
      // four views are hidden.
      activity.hoursView.setText(String.valueOf(hours));
      activity.minutesView.setText(String.valueOf(minutes));
      activity.hoursView.setVisibility(View.GONE);
      activity.hoursUnitView.setVisibility(View.GONE);
      activity.minutesView.setVisibility(View.GONE);
      activity.minutesUnitView.setVisibility(View.GONE);
    }
    // minLimit advances only after it has been displayed, so the next run shows minLimit + step.
    activity.minLimit = activity.minLimit + step;
    activity.updateProgress(from, to, step);
  }
}
