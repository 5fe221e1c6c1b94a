package hello.mylauncher;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 迷你浏览器的页面回调：链接在本页打开，加载失败时显示错误页并记下失败的地址
 */
class BrowserWebViewClient extends WebViewClient {
	final MiniBrowserActivity activity;

	BrowserWebViewClient(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.errorUrl = failingUrl;
		activity.showError(failingUrl);
	}
}
