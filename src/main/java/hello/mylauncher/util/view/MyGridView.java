/*
 * A header-and-footer grid with two additions: a switch that stops it scrolling by letting it
 * measure to the full height of its rows, and a listener for taps that hit no item. The touch
 * handler times each press from ACTION_DOWN and, for quick releases, checks whether the release
 * point maps to any item before deferring to the superclass.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

public class MyGridView extends in.srain.cube.views.GridViewWithHeaderAndFooter {

	/**
	 * Time of the last ACTION_DOWN, compared on ACTION_UP against the long-press timeout.
	 */
	private long lastDownTime;

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	private boolean scrollEnabled = true;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scrollEnabled) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
			// to fit; AT_MOST with this size lets the grid grow as tall as its rows need.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public void setScroll(boolean scroll) {
		this.scrollEnabled = scroll;
	}

	private OnTouchBlankPositionListener touchBlankListener;

	// 辅助触发onTouchBlankPosition的参数
	private int blankPosition = AdapterView.INVALID_POSITION;

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener touchBlankListener) {
		this.touchBlankListener = touchBlankListener;
	}

	/**
	 * @see View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN: {
			lastDownTime = System.currentTimeMillis();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Only releases within the long-press timeout after the down are checked for a blank
			// hit; slower ones go straight to super.
			if (System.currentTimeMillis() - lastDownTime < ViewConfiguration.getLongPressTimeout()) {
				// When the view is disabled, the tap is answered from its clickability alone and
				// super is not called.
				if (this.touchBlankListener != null) {
					if (!isEnabled())
						return isClickable() || isLongClickable();
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_UP:
						// pointToPosition returns INVALID_POSITION when no child lies under the
						// point, for example a tap below the last row, which equals blankPosition
						// and fires the listener; the listener's result replaces super's.
						boolean touchBlankPosition = pointToPosition((int) event.getX(), (int) event.getY()) == this.blankPosition;
						if (touchBlankPosition) {
							return this.touchBlankListener.onTouchBlankPosition();
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 空白处点击监听器
	 * 
	 */
	public static interface OnTouchBlankPositionListener {
		boolean onTouchBlankPosition();
	}
}
