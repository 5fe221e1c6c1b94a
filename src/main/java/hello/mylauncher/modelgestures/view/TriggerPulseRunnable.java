/*
 * One step of the trigger strip's blink: even indexes put the trigger background on the icon and
 * odd indexes remove it. WindowTouchEventView posts four of these in a row.
 */
package hello.mylauncher.modelgestures.view;

import hello.mylauncher.util.CompatUtils;

class TriggerPulseRunnable implements Runnable {
    final WindowTouchEventView view;
    final int index;

    TriggerPulseRunnable(WindowTouchEventView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        if (index % 2 == 0)
            CompatUtils.setBackgroundCompat(view.icon, view.background);
        else
            CompatUtils.setBackgroundCompat(view.icon, null);
    }
}
