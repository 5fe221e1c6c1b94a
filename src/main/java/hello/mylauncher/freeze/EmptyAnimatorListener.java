/*
 * Provides empty implementations of all four animator listener callbacks, so a caller can subclass
 * it and override only the callback it needs. An override does not need to call super, because
 * every method body is empty.
 */
package hello.mylauncher.freeze;

/**
 * 空实现的监听器
 * 
 */
public class EmptyAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

    }
}
