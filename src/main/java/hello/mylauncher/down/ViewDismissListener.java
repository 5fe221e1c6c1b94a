/*
 * Dismiss listener that clicks the captured TextView through AndroidUtils.performClick when the
 * dialog closes, so that view's click handler runs as if it were tapped.
 */
package hello.mylauncher.down;

import android.content.DialogInterface;
import android.widget.TextView;

import hello.mylauncher.util.AndroidUtils;

/**
 * 关联视图
 */
class ViewDismissListener implements DialogInterface.OnDismissListener {
	final DownloadManager4 owner;
	final TextView textView;

	ViewDismissListener(DownloadManager4 owner, TextView textView) {
		this.owner = owner;
		this.textView = textView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AndroidUtils.performClick(textView);
	}
}
