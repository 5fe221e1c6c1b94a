package hello.mylauncher.util.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终视为有焦点的 TextView，使跑马灯（MARQUEE）不需要真正获得焦点也能滚动。
 */
public class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
