package hello.mylauncher.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import hello.mylauncher.R;

/**
 * 带标题栏和操作菜单（operation_menu）的列表界面：列表向上滚动时，标题栏背景由透明渐变为不透明。
 */
public class AutoAlphaListViewHeadLayout extends FrameLayout implements AbsListView.OnScrollListener {

	View headView;
	int fadeHeight;
	private ListView listView;

	public AutoAlphaListViewHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static AutoAlphaListViewHeadLayout create(Context context) {
		return (AutoAlphaListViewHeadLayout) View.inflate(context, R.layout.auto_alpha_list_view_head_layout, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.lv_list_view);
		initHead(listView);
	}

	/**
	 * 标题栏背景先透明，随 view 的滚动渐变。
	 */
	void initHead(AbsListView view) {
		headView = findViewById(R.id.auto_alpha_head);
		headView.getBackground().mutate().setAlpha(0);
		fadeHeight = headView.getLayoutParams().height * 2;
		view.setOnScrollListener(this);
	}

	public void setHeadView(View view) {
		listView.addHeaderView(view);
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * 加在标题栏之下，标题栏和操作菜单留在最上层。
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, headView == null ? -1 : indexOfChild(headView), params);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		int scrollY = firstVisibleItem > 0 ? fadeHeight : first == null ? 0 : view.getPaddingTop() - first.getTop();
		headView.getBackground().setAlpha(Math.max(0, Math.min(255, scrollY * 255 / fadeHeight)));
	}
}
