/*
 * Runs on the menu's handler after GooeyMenuShowRunnable's delay. It starts the reverse rotation
 * animation when one exists, then every animator in the hide list.
 */
package hello.mylauncher.util.view;

import android.animation.ObjectAnimator;

class GooeyMenuAnimRunnable implements Runnable {

    final GooeyMenuShowRunnable owner;

    GooeyMenuAnimRunnable(GooeyMenuShowRunnable r) {

        owner = r;
    }

    @Override
    public void run() {
        if (owner.menu.mRotationReverseAnimation != null) owner.menu.mRotationReverseAnimation.start();
        for (ObjectAnimator animator : owner.menu.mHideAnimation)
            animator.start();
    }
}
