package hello.mylauncher;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸网页时收起菜单，触摸事件仍交给网页
 */
class MenuTouchListener implements View.OnTouchListener {
	final MiniBrowserActivity activity;

	MenuTouchListener(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.menu.setVisibility(View.GONE);
		return false;
	}
}
