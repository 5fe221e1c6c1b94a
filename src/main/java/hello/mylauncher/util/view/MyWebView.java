/*
 * Extends WebView to tell one listener, after each scroll change, whether the page is now at its
 * bottom, at its top or in between.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {
	public WebScrollListener listener;

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// getContentHeight is scaled by getScale into view pixels. The page counts as at the
		// bottom when the visible lower edge is within 1 pixel of it, and this is checked first,
		// so a page exactly as tall as the view reports bottom, not top.
		float contentHeight = getContentHeight() * getScale();
		float webViewHeight = getHeight() + getScrollY();

		// 滑到底部了
		if (Math.abs(contentHeight - webViewHeight) < 1) {
			if (listener != null) {
				listener.onBottom(l, t, oldl, oldt);
			}
		} else {
			// 滑到顶部了
			if (getScrollY() <= 0) {
				if (listener != null) {
					listener.onTop(l, t, oldl, oldt);
				}
			} else {
				if (listener != null) {
					listener.onMiddle(l, t, oldl, oldt);
				}
			}
		}
	}

	public void setOnScrollChangeListener(WebScrollListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	public interface WebScrollListener {
		public void onBottom(int l, int t, int oldl, int oldt);

		public void onTop(int l, int t, int oldl, int oldt);
		
		public void onMiddle(int l, int t, int oldl, int oldt);
	}
}
