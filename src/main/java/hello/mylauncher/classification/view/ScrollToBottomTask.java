/*
 * Smoothly scrolls the loader's scroll view to its bottom; the target y is content height minus
 * viewport height, for example 1500 − 900 = 600.
 */
package hello.mylauncher.classification.view;

import android.widget.ScrollView;

import hello.mylauncher.R;

class ScrollToBottomTask implements Runnable {
	final RecommendLoader loader;

	ScrollToBottomTask(RecommendLoader loader) {
		this.loader = loader;
	}

	public void run() {
		ScrollView refreshableView = loader.scrollView.getRefreshableView();
		refreshableView.smoothScrollTo(0,
				refreshableView.findViewById(R.id.layout_content).getHeight() - refreshableView.getHeight());
	}
}
