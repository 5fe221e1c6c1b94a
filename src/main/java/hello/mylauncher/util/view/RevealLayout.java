/*
 * Lays a translucent circle over the clickable child under a touch, growing it from the touch
 * point frame by frame, and delays clicks so the circle can spread first. dispatchTouchEvent picks
 * the target on ACTION_DOWN and calls startReveal. dispatchDraw then grows and draws the circle
 * and keeps posting frames. On ACTION_UP the children get a cancel, and the click is replayed
 * later through pendingClick. The layout's own performClick is likewise postponed by 400 ms
 * through run.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RevealLayout extends LinearLayout implements Runnable {
	private Paint revealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int viewWidth;
	private int viewHeight;
	private int minSide;
	private int maxSide;
	private float touchX;
	private float touchY;
	private int revealRadius = 0;
	/**
	 * Screen position of this layout, refreshed in onLayout and dispatchDraw, used to turn a
	 * child's screen position into layout coordinates.
	 */
	private int[] screenLocation = new int[2];
	private boolean revealing = false;
	/**
	 * Set true by startReveal and false on up or cancel; once the radius passes maxRadius, the
	 * circle is cleared only while this is false.
	 */
	private boolean touchReleased = false;
	private int step;
	private int frameDelay = 30;

	private View targetView;
	private int maxRadius;
	private ClickRunnable pendingClick = new ClickRunnable();

	private class ClickRunnable implements Runnable {
		public MotionEvent event;

		@Override
		public void run() {
			// 抬起点仍在目标view内时才执行点击
			if (targetView != null && targetView.isEnabled()
					&& isTouchInside(targetView, (int) event.getRawX(), (int) event.getRawY())) {
				targetView.performClick();
			}
		}
	}

	public RevealLayout(Context context) {
		super(context);
		initView();
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setWillNotDraw(false);
		revealPaint.setColor(Color.parseColor("#10000000"));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 获取本layout左上角点的屏幕坐标
		getLocationOnScreen(screenLocation);
	}

	private void startReveal(MotionEvent event, View view) {
		// getX and getY are relative to this layout, which dispatchDraw needs because it draws on
		// the layout's canvas.
		touchX = event.getX();
		touchY = event.getY();

		viewWidth = view.getMeasuredWidth();
		viewHeight = view.getMeasuredHeight();

		// 最小边
		minSide = Math.min(viewWidth, viewHeight);
		// 最大边
		maxSide = Math.max(viewWidth, viewHeight);

		revealRadius = 0;
		revealing = true;
		touchReleased = true;

		// 水波纹每次扩大最小边的1/8
		step = minSide / 8;

		// view的屏幕坐标
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		// 当前view左边相对本layout的X偏移
		int offsetX = viewLocation[0] - screenLocation[0];
		// 点击点相对当前view左边的X距离
		int touchXCoord = (int) touchX - offsetX;
		// 水波纹最大半径--使用点击点X距离view左或者右哪个边数距离
		maxRadius = Math.max(touchXCoord, viewWidth - touchXCoord);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (revealing && viewWidth > 0 && targetView != null) {
			// Growth speeds up past half the short side: for a 400 by 160 child the step is 20, so
			// the radius goes 20, 40, 60, 80, 100, then jumps by 80 to 180 and 260.
			if (revealRadius > minSide / 2) {
				revealRadius += step * 4;
			} else {
				revealRadius += step;
			}

			// 获取本layout左上角点的屏幕坐标
			getLocationOnScreen(screenLocation);

			int[] viewLocation = new int[2];
			// 获取当前view左上角点的屏幕坐标
			targetView.getLocationOnScreen(viewLocation);

			// 当前view左上角坐标在本view分发中的位置--本view越靠右下偏移点的X坐标越大--左边或顶部有别的view的话X和Y坐标值还会增大
			int offsetX = viewLocation[0] - screenLocation[0];
			int offsetY = viewLocation[1] - screenLocation[1];

			int l = offsetX;
			int t = offsetY;
			int r = l + targetView.getMeasuredWidth();
			int b = t + targetView.getMeasuredHeight();

			// 画presss后的水波纹view的子view更亮色圆--canvas,从点击点扩大的圆，而不是从view的一边扩大
			canvas.save();
			canvas.clipRect(l, t, r, b);
			canvas.drawCircle(touchX, touchY, revealRadius, revealPaint);
			canvas.restore();

			// Frames keep coming while the radius is within maxRadius. After that, if the touch
			// has ended, revealing is cleared and one more frame redraws the area without the
			// circle; otherwise the full circle stays drawn until release.
			if (revealRadius <= maxRadius) {
				postInvalidateDelayed(frameDelay, l, t, r, b);
			} else if (!touchReleased) {
				revealing = false;
				postInvalidateDelayed(frameDelay, l, t, r, b);
			}
		}
	}

	// 返回布尔值，通知其父窗口，这是否是处理用户触摸事件。如果返回true，那么事件不会被传播到底层的最低级的View。
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean responseAfter = true;

		// rawX是相对于屏幕点的坐标值
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			View child = findTouchedView(this, rawX, rawY);
			// Disabled children are skipped, so they get no circle and do not become the click
			// target.
			if (child != null && child.isClickable() && child.isEnabled()) {
				targetView = child;
				startReveal(event, targetView);
				postInvalidateDelayed(frameDelay);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Children get a cancel instead of the up event. The click runs from pendingClick after
			// 400 ms, and only if the raw up point is still inside the enabled target.
			touchReleased = false;
			postInvalidateDelayed(frameDelay);
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			// 延迟执行点击
			if (pendingClick.event != null) {
				pendingClick.event.recycle();
			}
			pendingClick.event = MotionEvent.obtain(event);
			postDelayed(pendingClick, 400);
			return responseAfter;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			touchReleased = false;
			postInvalidateDelayed(frameDelay);
		}
		responseAfter = super.dispatchTouchEvent(event);
		return responseAfter;
	}

	private View findTouchedView(View parent, int touchRawX, int touchRawY) {
		ArrayList<View> touchables = parent.getTouchables();
		for (View child : touchables) {
			// Returns the first touchable whose bounds contain the point, in getTouchables order;
			// the bounds are inclusive on all four edges.
			if (isTouchInside(child, touchRawX, touchRawY)) {
				return child;
			}
		}
		return null;
	}

	private boolean isTouchInside(View view, int touchRawX, int touchRawY) {
		int[] viewLocation = new int[2];
		// 点击区域左上角点的坐标
		view.getLocationOnScreen(viewLocation);

		int view_l = viewLocation[0];
		int view_t = viewLocation[1];

		int view_r = view_l + view.getMeasuredWidth();
		int view_b = view_t + view.getMeasuredHeight();

		if (view.isClickable() && touchRawY >= view_t && touchRawY <= view_b && touchRawX >= view_l
				&& touchRawX <= view_r) {
			return true;
		}
		return false;
	}

	@Override
	public boolean performClick() {
		// 不在这里直接点击，延迟一阵子--画圆圈结束后再执行onclick()
		postDelayed(this, 400);
		return true;
	}

	@Override
	public void run() {
		super.performClick();
	}

}
