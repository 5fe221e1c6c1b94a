/*
 * Sleeps 500 ms on the calling thread, then posts GooeyMenuAnimRunnable to the menu's handler. If
 * the menu has no handler yet, nothing is posted.
 */
package hello.mylauncher.util.view;

import android.os.Handler;
import android.os.SystemClock;

class GooeyMenuShowRunnable implements Runnable {

    final GooeyMenu menu;

    GooeyMenuShowRunnable(GooeyMenu menu0) {

        menu = menu0;
    }

    @Override
    public void run() {
        SystemClock.sleep(500);
        Handler handler = menu.getHandler();
        if (handler != null) {
            handler.post(new GooeyMenuAnimRunnable(this));
        }
    }
}
