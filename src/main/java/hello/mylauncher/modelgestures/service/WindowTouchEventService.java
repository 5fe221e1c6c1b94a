/*
 * Runs a foreground service that uses WindowManager to place a narrow WindowTouchEventView strip
 * at the top-left of the screen, above other apps. The view is added on the first start command
 * and removed in onDestroy.
 */
package hello.mylauncher.modelgestures.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import hello.mylauncher.MainActivity;
import hello.mylauncher.modelgestures.view.WindowTouchEventView;

public class WindowTouchEventService extends Service {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    WindowTouchEventView touchView = null;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(0, new Notification());
        // Later start commands find the view already in place, so each service instance adds only
        // one strip.
        if (touchView == null) {
            addTouchView();
        }
        return Service.START_REDELIVER_INTENT;
    }

    private void addTouchView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = 1;
        // Not focusable, so key input keeps going to the window underneath while the strip still
        // receives touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 100;
        // One thirtieth of the screen width, or 60 when that comes out as 0, as with any width
        // under 30; a width of 1080 gives 36.
        layoutParams.width = MainActivity.screenWidth / 30 == 0 ? 60 : MainActivity.screenWidth / 30;
        // A third of the screen height, with 400 as the fallback for 0; a height of 1920 gives
        // 640.
        layoutParams.height = MainActivity.screenHeight / 3 == 0 ? 400 : MainActivity.screenHeight / 3;
        touchView = new WindowTouchEventView(getApplication());
        windowManager.addView(touchView, layoutParams);
    }


    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
        // windowManager is set only in addTouchView, so a null here means no view was added and
        // there is nothing to remove.
        if (windowManager != null) {
            windowManager.removeView(touchView);
        }
    }

}
