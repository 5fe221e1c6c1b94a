package hello.mylauncher.util.view;

import android.os.Handler;
import android.os.SystemClock;

class GooeyMenuHideRunnable implements Runnable {

    final GooeyMenu menu;

    GooeyMenuHideRunnable(GooeyMenu menu0) {

        menu = menu0;
    }

    @Override
    public void run() {
        // Sleeps 800 ms. Without a view handler, new Handler() binds to the current thread's
        // looper.
        SystemClock.sleep(800);

        Handler handler = menu.getHandler();
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new GooeyMenuHideAnimRunnable(this));
    }
}
