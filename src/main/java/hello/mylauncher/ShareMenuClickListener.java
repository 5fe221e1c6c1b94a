package hello.mylauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;

import hello.mylauncher.util.ShareUtil;

/**
 * 迷你浏览器菜单：复制链接、用浏览器打开、刷新、分享，点后收起菜单
 */
class ShareMenuClickListener implements View.OnClickListener {
	final MiniBrowserActivity activity;
	final View copyView, browserView, refreshView, shareView;

	ShareMenuClickListener(MiniBrowserActivity activity, View copyView, View browserView, View refreshView, View shareView) {
		this.activity = activity;
		this.copyView = copyView;
		this.browserView = browserView;
		this.refreshView = refreshView;
		this.shareView = shareView;
	}

	@Override
	public void onClick(View v) {
		activity.menu.setVisibility(View.GONE);
		String url = activity.webView.getUrl();
		if (url == null) {
			url = activity.cacheUrl;
		}
		if (v == copyView) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(url);
			activity.toast(R.string.mini_browser_copy_msg);
		} else if (v == browserView) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (v == refreshView) {
			activity.loadUrl(url);
		} else if (v == shareView) {
			ShareUtil.share(activity, activity.getString(R.string.share_msg), activity.title, url, null);
		}
	}
}
