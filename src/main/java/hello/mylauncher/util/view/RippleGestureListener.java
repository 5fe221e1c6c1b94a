/*
 * Gesture callbacks for a RippleView. A long press goes to the view's handleLongPress and then to
 * RippleView.access$2500 with true, and single taps return true, which reports them as consumed.
 */
package hello.mylauncher.util.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {

	final RippleView view;

	RippleGestureListener(RippleView rippleView) {
		view = rippleView;
	}

	// 获取手指长时间按在界面上时的事件，此时该事件代表着用户长时间按在该应用上
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		view.handleLongPress(e);

		RippleView.access$2500(view, true);

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
