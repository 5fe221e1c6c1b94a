/*
 * Paints eight dots spaced evenly on a circle and pulses each one's size and opacity.
 * createAnimators starts two endlessly repeating animators per dot whose listeners write into
 * scales and alphas and ask the target view to redraw, and draw reads those arrays on every frame.
 */
package hello.mylauncher.guide.newguide.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载动画图形管理器
 *
 */
public class DotsIndicator extends Indicator {


    /**
     * One slot per dot, starting at full size and fully opaque until the animators run.
     */
    float[] scales = new float[]{
            1, 1, 1, 1, 1, 1, 1, 1
    };
    int[] alphas = new int[]{
            255, 255, 255, 255, 255, 255, 255, 255
    };

    @Override
    public void draw(Canvas canvas, Paint paint) {


        // Integer division: a 90 px wide view gives radius 9, and the dot centres sit 45 - 9 = 36
        // px from the middle so every dot stays inside the view.
        float circleRadius = getIndicatorWidth() / 10;

        for (int i = 0; i < 8; i++) {

            canvas.save();


            // Angles step by 45 degrees; dot 0 is right of centre and later dots go clockwise
            // because screen y grows downward.
            Position position = createPosition(getIndicatorWidth(), getIndicatorHeight(), (getIndicatorWidth() / 2) - circleRadius, (Math.PI / 4) * i);

            canvas.translate(position.x, position.y);

            // Translating first makes the scale shrink the dot about its own centre.
            canvas.scale(scales[i], scales[i]);

            paint.setAlpha(alphas[i]);

            canvas.drawCircle(0, 0, circleRadius, paint);

            canvas.restore();
        }

    }


    Position createPosition(int viewWidth, int viewHeight, float radius, double radian) {

        // viewWidth / 2 is integer division, so a 91 px wide view centres at 45.
        float x = (float) (viewWidth / 2 + radius * Math.cos(radian));
        float y = (float) (viewHeight / 2 + radius * Math.sin(radian));

        return new Position(x, y);

    }


    @Override
    public List<com.nineoldandroids.animation.Animator> createAnimators() {

        List<com.nineoldandroids.animation.Animator> animators = new ArrayList<>();
        // Each 1000 ms cycle takes scale from 1 to 0.4 and back and alpha from 255 to 77 and back;
        // only the first eight delays are read, so each dot lags the one before it.
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        for (int i = 0; i < 8; i++) {

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1, .4f, 1});
            scaleAnim.setDuration(1000);
            // -1: repeat forever
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ScaleUpdateListener(this,i));
            // Animators start here and are also returned so Indicator can end, cancel or restart
            // them later.
            scaleAnim.start();


            ValueAnimator alphaAnim = ValueAnimator.ofInt(new int[]{255, 77, 255});
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new AlphaUpdateListener(this,i));
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);


        }

        return animators;


    }

    final class Position {
        public float x;
        public float y;

        public Position(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }


}
