package hello.mylauncher;

import android.view.View;

/**
 * 点错误页重新加载失败的地址
 */
class ErrorRetryListener implements View.OnClickListener {
	final MiniBrowserActivity activity;

	ErrorRetryListener(MiniBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadUrl(activity.errorUrl != null ? activity.errorUrl : activity.cacheUrl);
	}
}
