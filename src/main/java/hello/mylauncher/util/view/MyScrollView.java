/*
 * Extends ScrollView so that one listener, set through setScrollViewListener, hears every
 * scroll-position change along with the view that scrolled.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，向监听者通知滚动变化
 */
public class MyScrollView extends ScrollView {

	private ScrollViewListener listener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener the change is handled only by ScrollView; setting a new listener
		// replaces the old one.
		if (listener != null) {
			listener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	public interface ScrollViewListener {
		void onScrolled(MyScrollView scrollView, int x, int y, int oldx,
				int oldy);
	}

}
