/*
 * Shared base for the search pages. onCreateView loads the engine icon ids, asks the subclass for
 * its content view, looks up the head, engine icon, search bar and input by fixed ids, then calls
 * the subclass's bindListeners. The engine icon opens a drop-down grid of engines in a popup.
 * Subclasses inherit the head colour, the search-bar background swaps and the head slide
 * animations.
 */
package hello.mylauncher.widget.search.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.ObjectAnimator;

import hello.mylauncher.R;
import hello.mylauncher.search.SearchSuggestions;
import hello.mylauncher.util.PopupUtil;
import hello.mylauncher.util.ToastUtil;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;
import hello.mylauncher.widget.search.adapter.EngineGridAdapter;

public abstract class SearchBaseFragment extends Fragment {

	protected WidgetSearchActivity activity;

	private Bitmap bitmap = null;

	public int[] engineIcons;

	protected ImageButton searchEngineIcon;

	public Context context;

	protected EditText searchInput;

	protected ViewGroup headLayout;

	private LinearLayout searchBarLayout;

	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and activity are both the host activity, and the cast requires that host to be a
		// WidgetSearchActivity.
		context = getActivity();
		activity = (WidgetSearchActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// engineIcons is filled before the subclass view is built, so subclasses can index it from
		// then on, as SearchLocalFragment.onActivate does with the stored engine position.
		loadEngineIcons();

		// The subclass layout must contain spinner_search_engine_icon, since its listener is set
		// without a null check; a missing search_head is tolerated, because the head methods check
		// headLayout for null.
		rootView = createContentView();
		headLayout = (ViewGroup) rootView.findViewById(R.id.search_head);

		searchEngineIcon = (ImageButton) rootView.findViewById(R.id.spinner_search_engine_icon);
		searchBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_head);

		searchInput = (EditText) rootView.findViewById(R.id.et_search_content);

		searchEngineIcon.setOnClickListener(new FragmentClickListener(this));
		rootView.setBackgroundColor(getResources().getColor(R.color.white));
		// bindListeners runs last, so subclasses see the base views already assigned.
		bindListeners();

		return rootView;
	}

	public abstract View createContentView();

	public abstract void bindListeners();

	public void applyHeadColor() {
		if (headLayout != null) {
			headLayout.setBackgroundColor(Color.parseColor(WidgetSearchActivity.highlightColor));
		}
	}

	private void loadEngineIcons() {
		engineIcons = SearchSuggestions.getEngineIcons(context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// Show a popup window in which user can choose which search engine to
	// use.
	public void showEngineSelector(View anchor) {
		// The search bar gets its focused background while the popup is open, and
		// SearchBaseDismissListener is attached to the popup's dismissal.
		searchBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_search_engine_focus_bg_4_shape));
		View selector = View.inflate(context, R.layout.layout_search_engine_selector, null);
		GridView gvSearchEngineSelector = (GridView) selector.findViewById(R.id.gv_search_engine_selector);
		gvSearchEngineSelector.setAdapter(new EngineGridAdapter(context));
		PopupWindow menu = PopupUtil.showDropDown(context, selector, anchor);
		menu.setOnDismissListener(new SearchBaseDismissListener(this));
		menu.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		gvSearchEngineSelector.setOnItemClickListener(new SearchEngineItemClickListener(this, menu));
	}

	/**
	 * Empty hook for subclasses to react to an engine change.
	 */
	protected void onEngineChanged(int pos) {
	}

	/**
	 * Chooses the bar background from the input's focus: focused gets the bg_4 shape, unfocused
	 * the bg_1 shape.
	 */
	protected void updateSearchBarBackground() {
		if (searchInput.hasFocus()) {
			searchBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_search_bg_4_shape));
		} else {
			searchBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_search_bg_1_shape));
		}
	}

	/**
	 * Moves the head up by its own current height over 500 ms; before layout the height is 0, so
	 * nothing visibly moves.
	 */
	protected void slideHeadUp() {
		if (headLayout != null) {
			ObjectAnimator observer = ObjectAnimator.ofFloat(headLayout, "translationY", new float[]{0, -headLayout.getHeight()});
			observer.setDuration(500);
			observer.start();
		}
	}

	protected void slideHeadDown() {
		if (headLayout != null) {
			ObjectAnimator observer = ObjectAnimator.ofFloat(headLayout, "translationY", new float[]{-headLayout.getHeight(), 0});
			observer.setDuration(500);
			observer.start();
		}
	}

	/**
	 * Only shows the text as a toast; subclasses may override it.
	 */
	public void search(String txt) {
		ToastUtil.show(context, txt);
	}

}
