/*
 * Draws the edge trigger strip and watches its touches for a fast upward fling. Touch events go
 * through a GestureDetector to onFling. An upward fling that is fast enough, and at most one per
 * second, blinks the icon, vibrates and runs GestureActionRunnable on TaskExecutor. The other
 * gesture callbacks do nothing.
 */
package hello.mylauncher.modelgestures.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.CompatUtils;
import hello.mylauncher.util.Logger;

public class WindowTouchEventView extends FrameLayout implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector = null;
    Drawable background = null;
    ImageView icon;
    private long lastFlingTime = 0;


    public WindowTouchEventView(Context context) {
        super(context);
        init();
    }

    public WindowTouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WindowTouchEventView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors share this setup; the icon fills the strip's height and starts with
     * the trigger background.
     */
    private void init() {
        gestureDetector = new GestureDetector(getContext(), this);
        background = getResources().getDrawable(R.drawable.mgo_trigger_bg);

        if (icon == null) {
            icon = new ImageView(getContext());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        icon.setLayoutParams(params);
        setPadding(0, 0, getWidth() / 4, 0);
        addView(icon);
        CompatUtils.setBackgroundCompat(icon, background);

        startPulse();
    }

    /**
     * Posts four steps 100 ms apart: background on at 0 ms, off at 100, on at 200 and off at 300,
     * so each pulse leaves the icon bare.
     */
    private void startPulse() {
        for (int i = 0; i < 4; i++) {
            postDelayed(new TriggerPulseRunnable(this, i), i * 100);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but the return value comes from FrameLayout's own
        // handling, not from the detector.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        log("velocityY == " + v1);
        // The threshold is negative because an upward fling has negative y velocity; with a screen
        // height of 1920 it is about -834.8 px/s.
        float threshold = MainActivity.screenHeight / 2.3f * -1;
        // Both tests must pass, so a fast fling within 1000 ms of the last accepted one is
        // ignored; flings at t=0 and t=800 ms trigger only once.
        if (System.currentTimeMillis() - lastFlingTime > 1000 && v1 < threshold) {
            startPulse();
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            GestureActionRunnable action = new GestureActionRunnable(this);
            TaskExecutor.getInstance().execute(action);
            // The time is recorded after the action is queued, so the one-second window counts
            // from the accepted fling.
            lastFlingTime = System.currentTimeMillis();
        }
        return false;
    }


    private void log(String msg) {
        Logger.logInfo(getClass().toString(), msg);
    }

}
