/*
 * Applies one seek-bar brightness level through the activity's setBrightness with its content
 * resolver; SeekBarListener hands it to TaskExecutor.
 */
package hello.mylauncher.notification;

class ProgressUpdateTask implements Runnable {
    final SeekBarListener parent;
    final int progress;

    ProgressUpdateTask(SeekBarListener l, int p) {
        parent = l;
        progress = p;
    }

    @Override
    public void run() {
        parent.activity.setBrightness(parent.activity.getContentResolver(), progress);
    }
}
