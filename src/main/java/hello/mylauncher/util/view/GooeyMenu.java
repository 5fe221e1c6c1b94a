package hello.mylauncher.util.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import hello.mylauncher.R;
import hello.mylauncher.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形悬浮按钮菜单：点按钮时 5 个菜单项沿半圆展开/收回，点菜单项时回调其序号（1..5：后退、分享、全屏、刷新、前进）。
 */
public class GooeyMenu extends View {

	public interface GooeyMenuInterface {
		void menuOpen();

		void menuClose();

		void menuItemClicked(int menuNumber);
	}

	/** 当前绘制的菜单项图标；点中的一项换成按下状态，收起后由 mAlphaDrawableArray 恢复 */
	List<Drawable> mDrawableArray = new ArrayList<Drawable>();
	/** 各菜单项平常状态的图标 */
	List<Drawable> mAlphaDrawableArray = new ArrayList<Drawable>();
	ObjectAnimator mRotationAnimation;
	ObjectAnimator mRotationReverseAnimation;
	ObjectAnimator mShowAnimation;
	List<ObjectAnimator> mHideAnimation = new ArrayList<ObjectAnimator>();

	private GooeyMenuInterface listener;
	private boolean isMenuVisible = false;
	/** 菜单项展开的程度，0 收起，1 展开 */
	private float menuProgress = 0;
	private float fabRotation = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int fabRadius;
	private final int menuRadius;
	private final int distance;

	public GooeyMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		fabRadius = DensityUtil.dipToPx(context, 28);
		menuRadius = DensityUtil.dipToPx(context, 20);
		distance = DensityUtil.dipToPx(context, 72);
		int[] icons = {android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_share,
				R.drawable.search_web_not_full_screen_selector, android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_media_ff};
		for (int icon : icons) {
			mAlphaDrawableArray.add(getResources().getDrawable(icon));
		}
		mDrawableArray.addAll(mAlphaDrawableArray);
		mRotationAnimation = ObjectAnimator.ofFloat(this, "fabRotation", 0, 45).setDuration(300);
		mRotationReverseAnimation = ObjectAnimator.ofFloat(this, "fabRotation", 45, 0).setDuration(300);
		mShowAnimation = ObjectAnimator.ofFloat(this, "menuProgress", 0, 1).setDuration(400);
		mShowAnimation.setInterpolator(new OvershootInterpolator());
		mHideAnimation.add(ObjectAnimator.ofFloat(this, "menuProgress", 1, 0).setDuration(300));
	}

	public void setOnMenuListener(GooeyMenuInterface menuInterface) {
		listener = menuInterface;
	}

	public void setFabRotation(float rotation) {
		fabRotation = rotation;
		invalidate();
	}

	public void setMenuProgress(float progress) {
		menuProgress = progress;
		invalidate();
	}

	/** 替换第 index（从 0 起）项的图标 */
	public void changeMenuItemDrawable(int index, Drawable drawable) {
		mAlphaDrawableArray.set(index, drawable);
		mDrawableArray.set(index, drawable);
		invalidate();
	}

	/**
	 * 收起菜单：点中的菜单项先显示 500 毫秒，然后收回，800 毫秒后各项恢复平常的图标。
	 */
	public void closeMenu() {
		if (!isMenuVisible) {
			return;
		}
		isMenuVisible = false;
		new Thread(new GooeyMenuShowRunnable(this)).start();
		new Thread(new GooeyMenuHideRunnable(this)).start();
		if (listener != null) {
			listener.menuClose();
		}
	}

	private float fabX() {
		return getWidth() / 2f;
	}

	private float fabY() {
		return getHeight() - fabRadius - getPaddingBottom();
	}

	/** 第 i 项在半圆上的角度，从左（180°）到右（360°） */
	private double angle(int i) {
		return Math.PI + Math.PI * i / (mDrawableArray.size() - 1);
	}

	/** 触点所在的菜单项序号（0 起），不在任何一项上时为 -1 */
	private int itemAt(float x, float y) {
		for (int i = 0; i < mDrawableArray.size(); i++) {
			double cx = fabX() + Math.cos(angle(i)) * distance;
			double cy = fabY() + Math.sin(angle(i)) * distance;
			if (Math.hypot(x - cx, y - cy) <= menuRadius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean onFab = Math.hypot(event.getX() - fabX(), event.getY() - fabY()) <= fabRadius;
		int item = isMenuVisible ? itemAt(event.getX(), event.getY()) : -1;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 只接收按在按钮或展开的菜单项上的触摸，其余交给下面的网页
			return onFab || item >= 0;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		if (onFab) {
			if (isMenuVisible) {
				isMenuVisible = false;
				mRotationReverseAnimation.start();
				for (ObjectAnimator animator : mHideAnimation) {
					animator.start();
				}
				if (listener != null) listener.menuClose();
			} else {
				isMenuVisible = true;
				mRotationAnimation.start();
				mShowAnimation.start();
				if (listener != null) listener.menuOpen();
			}
		} else if (item >= 0) {
			Drawable pressed = mAlphaDrawableArray.get(item).getConstantState().newDrawable().mutate();
			pressed.setState(new int[]{android.R.attr.state_pressed});
			mDrawableArray.set(item, pressed);
			invalidate();
			if (listener != null) listener.menuItemClicked(item + 1);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fx = fabX();
		float fy = fabY();
		float r = menuRadius * Math.min(1f, menuProgress);
		for (int i = 0; i < mDrawableArray.size() && menuProgress > 0; i++) {
			float cx = (float) (fx + Math.cos(angle(i)) * distance * menuProgress);
			float cy = (float) (fy + Math.sin(angle(i)) * distance * menuProgress);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(cx, cy, r, paint);
			Drawable d = mDrawableArray.get(i);
			d.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
			d.draw(canvas);
		}
		paint.setColor(0xFF1E88E5);
		canvas.drawCircle(fx, fy, fabRadius, paint);
		// 按钮上的“+”，展开时旋转成“×”
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(fabRadius / 6f);
		canvas.save();
		canvas.rotate(fabRotation, fx, fy);
		canvas.drawLine(fx - fabRadius / 2f, fy, fx + fabRadius / 2f, fy, paint);
		canvas.drawLine(fx, fy - fabRadius / 2f, fx, fy + fabRadius / 2f, paint);
		canvas.restore();
	}
}
