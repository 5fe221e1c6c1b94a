package hello.mylauncher.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hello.mylauncher.R;

/**
 * 网格（mgv）版本的渐变标题栏界面。
 */
public class AutoAlphaGridViewHeadLayout extends AutoAlphaListViewHeadLayout {

	public AutoAlphaGridViewHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static AutoAlphaGridViewHeadLayout create(Context context) {
		return (AutoAlphaGridViewHeadLayout) View.inflate(context, R.layout.auto_alpha_grid_view_head_layout, null);
	}

	@Override
	protected void onFinishInflate() {
		initHead((MyGridView) findViewById(R.id.mgv));
	}
}
