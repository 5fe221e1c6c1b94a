/*
 * Writes each animated scale factor into one dot's slot of the indicator's scales array and asks
 * for a redraw, so the next draw resizes that dot; index picks the dot.
 */
package hello.mylauncher.guide.newguide.view;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final DotsIndicator indicator;
        final int index;

        ScaleUpdateListener(DotsIndicator indicator,int index) {
            this.indicator = indicator;
            this.index = index;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            indicator.scales[this.index] = (Float) animation.getAnimatedValue();
            indicator.invalidate();
        }
    }
