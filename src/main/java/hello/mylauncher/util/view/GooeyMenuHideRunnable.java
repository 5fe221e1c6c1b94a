package hello.mylauncher.util.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

class GooeyMenuHideRunnable implements Runnable {

    final GooeyMenu menu;

    GooeyMenuHideRunnable(GooeyMenu menu0) {

        menu = menu0;
    }

    @Override
    public void run() {
        // Sleeps 800 ms. Without a view handler, a Handler on the main looper is used.
        SystemClock.sleep(800);

        Handler handler = menu.getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new GooeyMenuHideAnimRunnable(this));
    }
}
