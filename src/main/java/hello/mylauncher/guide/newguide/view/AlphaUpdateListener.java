/*
 * Writes each animated alpha value into one dot's slot of the indicator's alphas array and asks
 * for a redraw, so the next draw paints that dot with the new opacity; index picks the dot.
 */
package hello.mylauncher.guide.newguide.view;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final DotsIndicator indicator;
        final int index;

        AlphaUpdateListener(DotsIndicator indicator,int index) {
            this.indicator = indicator;
            this.index = index;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            indicator.alphas[this.index] = (Integer) animation.getAnimatedValue();
            indicator.invalidate();
        }
    }
