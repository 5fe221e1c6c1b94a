package hello.mylauncher.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hello.mylauncher.R;

/**
 * 带标题栏（btn_left、tv_ab_title、btn_right）的可滚动界面：内容向上滚动时，标题栏背景由透明渐变为不透明（见 ScrollAlphaListener）。
 */
public class AutoAlphaHeadLayout extends FrameLayout {

	MyScrollView scrollView;
	/** 滚动这么多像素后标题栏背景完全不透明 */
	int fadeHeight;
	View headView;
	private LinearLayout contentLayout;

	public AutoAlphaHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static AutoAlphaHeadLayout create(Context context) {
		return (AutoAlphaHeadLayout) View.inflate(context, R.layout.auto_alpha_head_layout, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		scrollView = (MyScrollView) findViewById(R.id.scroll_view_auto_alpha);
		contentLayout = (LinearLayout) findViewById(R.id.ll_auto_alpha_content);
		headView = findViewById(R.id.auto_alpha_head);
		// 背景来自共享的颜色资源，先 mutate 再改透明度，不影响别处的标题栏
		headView.getBackground().mutate().setAlpha(0);
		fadeHeight = headView.getLayoutParams().height * 2;
		scrollView.setScrollViewListener(new ScrollAlphaListener(this));
	}

	/**
	 * 内容加入可滚动的 ll_auto_alpha_content（布局加载期间加入自身）。
	 */
	@Override
	public void addView(View child) {
		if (contentLayout == null) {
			super.addView(child);
		} else {
			contentLayout.addView(child);
		}
	}

	/**
	 * 盖在整个界面（包括标题栏）之上。
	 */
	public void addOverlay(View view) {
		super.addView(view);
	}
}
