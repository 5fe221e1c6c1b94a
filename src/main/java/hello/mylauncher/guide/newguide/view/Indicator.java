/*
 * Base for animated drawings hosted by a view: it keeps the target view, used for size and
 * redraws, and the animator list built by createAnimators. setTarget has to come before any size
 * or invalidate call, and performAction does nothing until initAnimators has filled the list.
 */
package hello.mylauncher.guide.newguide.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class Indicator {


    public enum Action {START, END, CANCEL}

    private View target;

    private List<com.nineoldandroids.animation.Animator> animators;


    public void setTarget(View t) {
        target = t;
    }

    public int getIndicatorWidth() {
        return target.getWidth();
    }

    public int getIndicatorHeight() {
        return target.getHeight();
    }

    /**
     * postInvalidate lets animator listeners request a redraw from any thread.
     */
    public void invalidate() {
        target.postInvalidate();
    }

    public void initAnimators() {
        animators = createAnimators();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<com.nineoldandroids.animation.Animator> createAnimators();


    /**
     * START only starts stopped animators and END or CANCEL only touch running ones, so repeating
     * an action has no further effect.
     */
    public void performAction(Action action) {
        if (animators != null) {
            int size = animators.size();
            for (int i = 0; i < size; i++) {
                com.nineoldandroids.animation.Animator animator = animators.get(i);

                boolean started = animator.isRunning();

                switch (action) {
                    case START:
                        if (!started) animator.start();
                        break;

                    case END:
                        if (started) animator.end();
                        break;

                    case CANCEL:
                        if (started) animator.cancel();
                }
            }
        }
    }


}
