/*
 * Search screen where a hint view shows while the search field is empty and unfocused. Once the
 * field has focus, the hint is hidden and a search icon is placed at the start of the field.
 * initData loads the icon and sets the title, then attaches SearchFocusListener before requesting
 * focus, so the first focus change already goes through the listener.
 */
package hello.mylauncher.smallnotepad.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hello.mylauncher.R;

public class NotepadSearchActivity extends NotepadBaseActivity {

	EditText searchEditText;
	private TextView hintView;
	private TextView titleView;
	Drawable searchIcon;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_notepad_search);
		searchEditText = (EditText) findViewById(R.id.et_notepad_search);
		hintView = (TextView) findViewById(R.id.tv_notepad_search_hint);
		titleView = (TextView) findViewById(R.id.tv_notepad_title);

	}

	@Override
	protected void initData() {

		// The loaded drawable has empty bounds; hideHintView sizes it before it is placed, because
		// setCompoundDrawables draws a drawable at its current bounds.
		searchIcon  = getResources().getDrawable(R.drawable.abc_ic_search_api_mtrl_alpha);
		titleView.setText(getString(R.string.notepad_search_title_temp));
		setupFocusListener();
		getFocus(searchEditText);

	}

	public void getFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Uses hideHintView to size the icon and hide the hint, then focuses the field and sets the
	 * icon again.
	 */
	public void hideHint(View view) {
		hideHintView();
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		searchEditText.setCompoundDrawables(
				searchIcon,
				null,
				null,
				null);
	}

	/**
	 * Removes the icon, so an empty, unfocused field shows only the hint.
	 */
	final void showHint() {
		if (hintView.getVisibility() != View.VISIBLE){
			hintView.setVisibility(View.VISIBLE);
		}
		searchEditText.setCompoundDrawables(
				null,
				null,
				null,
				null);
	}

	final void hideHintView() {
		if (hintView.getVisibility() == View.VISIBLE){
			hintView.setVisibility(View.GONE);
		}
		// Without these bounds the icon would be drawn at zero size.
		searchIcon.setBounds(
				0,0,
				searchIcon.getMinimumWidth(),
				searchIcon.getMinimumHeight()
		);
		searchEditText.setCompoundDrawables(
				searchIcon,
				null,
				null,
				null);
	}

	private void setupFocusListener(){
		searchEditText.setOnFocusChangeListener(
				new SearchFocusListener(this));
	}
}
