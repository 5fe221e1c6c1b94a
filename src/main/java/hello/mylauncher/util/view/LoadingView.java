package hello.mylauncher.util.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import hello.mylauncher.util.DensityUtil;

/**
 * 加载中界面（R.layout.loading_view 的根）：图形在影子上方上下跳动，每次落地换形状，直到 stopLoading。
 */
public class LoadingView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

	ShapeLoadingView shapeView;
	private View shadowView;
	private ValueAnimator animator;
	private int jumpHeight;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = DensityUtil.dipToPx(context, 24);
		jumpHeight = size * 2;
		GradientDrawable shadow = new GradientDrawable();
		shadow.setShape(GradientDrawable.OVAL);
		shadow.setColor(0x33000000);
		shadowView = new View(context);
		shadowView.setBackgroundDrawable(shadow);
		addView(shadowView, new LayoutParams(size, size / 4, Gravity.CENTER));
		shadowView.setTranslationY(size);
		shapeView = new ShapeLoadingView(context);
		addView(shapeView, new LayoutParams(size, size, Gravity.CENTER));

		// 一次跳起再落下，落地（每次重复）时换形状
		animator = ValueAnimator.ofFloat(0f, 1f, 0f);
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(this);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				shapeView.changeShape();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == VISIBLE && animator != null) {
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animator != null) {
			animator.cancel();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float f = (Float) animation.getAnimatedValue();
		shapeView.setTranslationY(-jumpHeight * f);
		shapeView.setRotation(180 * f);
		shadowView.setScaleX(1f - 0.6f * f);
	}

	/**
	 * 停止动画并隐藏。
	 */
	public void stopLoading() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		setVisibility(GONE);
	}
}
