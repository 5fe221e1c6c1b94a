package hello.mylauncher.pbomb;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import hello.mylauncher.pbomb.factory.ExplosionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在整个窗口上的透明层：explode(view) 把视图截图炸成粒子飞散约 1 秒，同时把视图缩小淡出隐藏。
 */
public class ExplosionField extends View {

	private final ExplosionConfig config;
	private final List<ValueAnimator> explosions = new ArrayList<ValueAnimator>();
	private final List<ExplosionConfig.Particle[]> particleGroups = new ArrayList<ExplosionConfig.Particle[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExplosionField(Activity activity, ExplosionConfig config) {
		super(activity);
		this.config = config;
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void explode(final View view) {
		Rect bound = new Rect();
		view.getGlobalVisibleRect(bound);
		int[] location = new int[2];
		getLocationOnScreen(location);
		bound.offset(-location[0], -location[1]);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		ExplosionConfig.Particle[] particles = config.createParticles(bitmap, bound);
		bitmap.recycle();

		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(config.duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 结束后移除这一组粒子
				if (animation.getAnimatedFraction() >= 1f) {
					int index = explosions.indexOf(animation);
					if (index >= 0) {
						explosions.remove(index);
						particleGroups.remove(index);
					}
				}
				invalidate();
			}
		});
		explosions.add(animator);
		particleGroups.add(particles);
		animator.start();
		view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < explosions.size(); i++) {
			float fraction = explosions.get(i).getAnimatedFraction();
			for (ExplosionConfig.Particle particle : particleGroups.get(i)) {
				particle.draw(canvas, paint, fraction);
			}
		}
	}
}
