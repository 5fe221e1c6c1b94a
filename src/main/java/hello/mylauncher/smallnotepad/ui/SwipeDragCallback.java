package hello.mylauncher.smallnotepad.ui;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class SwipeDragCallback extends ViewDragHelper.Callback {
	SwipeLayout swipeLayout;

	SwipeDragCallback(SwipeLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		// Any child may be captured. The clamping below limits where each one can go.
		return true;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return swipeLayout.dragRange;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// Keep the content view and the menu view within the swipe range
		if (child == swipeLayout.contentView) {
			if (left < -swipeLayout.dragRange) {
				left = -swipeLayout.dragRange;
			} else if (left > 0) {
				left = 0;
			}
		} else if (child == swipeLayout.menuView) {
			// The menu sits right of the content. Its left edge stays between layoutWidth -
			// dragRange (fully open) and layoutWidth (hidden). For example, width 400 and range
			// 120 give 280..400.
			if (left < (swipeLayout.layoutWidth - swipeLayout.dragRange)) {
				left = swipeLayout.layoutWidth - swipeLayout.dragRange;
			} else if (left > swipeLayout.layoutWidth) {
				left = swipeLayout.layoutWidth;
			}

		}

		return left;
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top,
			int dx, int dy) {
		if (changedView == swipeLayout.contentView) {
			// Moving the other view by the same dx keeps content and menu edge to edge.
			swipeLayout.menuView.offsetLeftAndRight(dx);
		} else if (changedView == swipeLayout.menuView) {
			swipeLayout.contentView.offsetLeftAndRight(dx);
		}
		swipeLayout.dispatchSwipeEvent();
		swipeLayout.invalidate();
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);
		// Open when flung left or dragged past half the range, otherwise close
		if (xvel == 0 && swipeLayout.contentView.getLeft() < -swipeLayout.dragRange * 0.5f) {
			swipeLayout.open();
		} else if (xvel < 0f) {
			swipeLayout.open();
		} else {
			swipeLayout.close();
		}
	}
}
