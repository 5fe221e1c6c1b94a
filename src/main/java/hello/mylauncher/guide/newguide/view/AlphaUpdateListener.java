package hello.mylauncher.guide.newguide.view;

import com.b.a.ac;

class AlphaUpdateListener implements ac.b_2 {
        final DotsIndicator indicator;
        final int index;

        AlphaUpdateListener(DotsIndicator indicator,int index) {
            this.indicator = indicator;
            this.index = index;
        }

        /**
         * Writes the value into this dot's alpha slot. The Integer cast relies on the animator
         * being built from an int array.
         */
        @Override
        public void onAnimationUpdate(ac animation) {
            indicator.alphas[this.index] = (Integer) animation.k();
            indicator.invalidate();
        }
    }
