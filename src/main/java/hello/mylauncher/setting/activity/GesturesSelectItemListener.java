/*
 * Forwards a tap on a list row to the picker's onAppSelected, passing the row position, which
 * counts from 0 in the adapter. The clicked view and the row id are not passed on.
 */
package hello.mylauncher.setting.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 应用选项监听器
 */
class GesturesSelectItemListener implements AdapterView.OnItemClickListener {

	final GesturesSelectCustomAppActivity activity;

	GesturesSelectItemListener(GesturesSelectCustomAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.onAppSelected(position); // 根据选中的应用更新手势应答
	}
}
