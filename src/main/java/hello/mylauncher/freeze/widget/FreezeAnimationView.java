package hello.mylauncher.freeze.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hello.mylauncher.freeze.FreezeAppInfo;

/**
 * 应用图标从列表飞到目标位置的动画层，铺满父布局
 */
public class FreezeAnimationView extends View {

    private Bitmap icon = null;
    private float x, y;
    private final int[] location = new int[2];

    public FreezeAnimationView(Context context) {
        super(context);
    }

    /**
     * 坐标为屏幕坐标，图标从(fromX, fromY)移动到(toX, toY)
     */
    public void start(FreezeAppInfo info, final int fromX, final int toX, final int fromY, final int toY) {
        icon = info.icon;
        getLocationOnScreen(location);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                x = fromX + (toX - fromX) * f - location[0];
                y = fromY + (toY - fromY) * f - location[1];
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                icon = null;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null) {
            canvas.drawBitmap(icon, x, y, null);
        }
    }
}
