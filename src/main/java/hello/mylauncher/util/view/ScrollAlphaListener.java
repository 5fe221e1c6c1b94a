/*
 * Fades the head view's background in as the scroll view moves. Alpha grows linearly from 0 at the
 * top to 255 at fadeHeight, and scroll positions outside that range are clamped.
 */
package hello.mylauncher.util.view;

class ScrollAlphaListener implements MyScrollView.ScrollViewListener {

	final AutoAlphaHeadLayout layout;

	ScrollAlphaListener(AutoAlphaHeadLayout autoAlphaHeadLayout) {
		layout = autoAlphaHeadLayout;
	}

	@Override
	public void onScrolled(MyScrollView scrollView, int l, int t, int oldl,
			int oldt) {
		int scrollY = layout.scrollView.getScrollY();
		if (scrollY <= layout.fadeHeight && scrollY >= 0) {
			// For example, fadeHeight 200 and scrollY 50 give 63.75, truncated to 63.
			int alpha = (int) ((float) scrollY / layout.fadeHeight * 255);
			layout.headView.getBackground().setAlpha(alpha);
		} else if (scrollY > layout.fadeHeight) {
			layout.headView.getBackground().setAlpha(255);
		} else if (scrollY < 0) {
			layout.headView.getBackground().setAlpha(0);
		}
	}
}
