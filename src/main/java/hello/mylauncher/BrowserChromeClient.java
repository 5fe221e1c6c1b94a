package hello.mylauncher;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 迷你浏览器的进度条和标题
 */
class BrowserChromeClient extends WebChromeClient {
	final MiniBrowserActivity activity;

	BrowserChromeClient(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.title = title;
		activity.tv_ab_title.setText(title);
	}
}
