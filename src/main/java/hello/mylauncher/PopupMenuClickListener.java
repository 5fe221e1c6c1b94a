package hello.mylauncher;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出菜单的四项与浏览器菜单相同（复制链接、用浏览器打开、刷新、分享），点后关闭弹窗
 */
class PopupMenuClickListener implements View.OnClickListener {
	final PopupWindow popupWindow;
	final ShareMenuClickListener actions;

	PopupMenuClickListener(MiniBrowserActivity activity, View copyView, Context context, View browserView, View refreshView, View shareView, PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
		this.actions = new ShareMenuClickListener(activity, copyView, browserView, refreshView, shareView);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		actions.onClick(v);
	}
}
