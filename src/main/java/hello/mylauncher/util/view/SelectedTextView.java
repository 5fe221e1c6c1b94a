package hello.mylauncher.util.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 点击切换选中状态的 TextView（背景为 selector）。
 */
public class SelectedTextView extends TextView {

	public SelectedTextView(Context context) {
		super(context);
	}

	public void toggleSelected() {
		setSelected(!isSelected());
	}
}
