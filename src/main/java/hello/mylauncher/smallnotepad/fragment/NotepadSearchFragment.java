/*
 * Search page fragment that keeps its own copy of the notes and filters them by the text typed
 * into its search box. setNotes fills allNotes, a text watcher calls filterNotes on each edit and
 * shows the matches, and a focus listener works with showHintText and hideHintText to switch
 * between the hint label and a search icon inside the box. createView must run before setupViews,
 * which uses the views it finds, loads the icon and attaches the listeners.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadSaveDao;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.smallnotepad.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主页
 */
public class NotepadSearchFragment extends BaseFragment {

    private TextView titleText;

    private TextView hintView;

    private ImageButton menuButton;

    private ImageButton addButton;

    private ImageButton moreButton;

    private ImageButton backButton;

    /**
     * searchEdit, resultList, allNotes, resultAdapter and hintIcon are package-private, so the
     * listener classes in this package can read and set them directly.
     */
    EditText searchEdit;

    ListView resultList;

    private NotepadActivity activity;

    private NotepadSaveDao noteStore;

    List<NotepadItem> allNotes;

    SearchAdapter resultAdapter;

    Drawable hintIcon;

    private List<NotepadItem> filteredNotes;

    @Override
    public void setupViews() {
        activity = (NotepadActivity) context;
        // The store is looked up only once, and later setupViews calls keep the first one.
        if(noteStore == null){
            noteStore = activity.getNoteRepository();
        }
        titleText.setText(getResources().getString(R.string.notepad_search_title));
        // 加载背景模糊图片
        blurWallpaper(rootView, null);
        // The icon is loaded before the focus listener is attached and focus is requested, because
        // gaining focus makes that listener set the icon's bounds and draw it.
        hintIcon = getResources().getDrawable(R.drawable.notepad_search);
        setupFocusListener();
        focusView(searchEdit);
        backButton.setOnClickListener(new NotepadSearchBackListener(this));
        searchEdit.addTextChangedListener(new NotepadSearchTextWatcher(this));
    }

    /**
     * 根据用户输入内容筛选笔记项
     *
     * @param filter 筛选输入内容
     */
    public List filterNotes(String filter) {
        // The same list instance is reused and returned on every call, so a result a caller still
        // holds is emptied and refilled.
        if (filteredNotes == null) {
            filteredNotes = new ArrayList<NotepadItem>();
        } else {
            filteredNotes.clear();
        }
        filter = filter.toLowerCase();
        char[] filterChars = filter.toCharArray();
        if (allNotes != null && allNotes.size() > 0) {
            for (NotepadItem item : allNotes) {
                // A note matches when its lowercased content contains any single character of the
                // filter, not the whole string; for example, "ab" matches "Bread" through the
                // letter b. The break adds each note at most once, and an empty filter has no
                // characters, so no note matches it.
                for (int index = 0; index < filterChars.length; index++) {
                    String content = item.getContent().toLowerCase();
                    if (content.contains("" + filterChars[index])) {
                        filteredNotes.add(item);
                        break;
                    }
                }
            }
        }
        return filteredNotes;
    }

    /**
     * A view must also be focusable in touch mode to take focus while the device is in touch mode.
     */
    public void focusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 隐藏提示文字并让搜索框获取焦点
     */
    public void hideHint() {
        hideHintText();
        focusView(searchEdit);
        // setCompoundDrawables draws with the bounds already set on the drawable, which
        // hideHintText has just set; the padding is 30 pixels.
        searchEdit.setCompoundDrawables(hintIcon, null, null, null);
        searchEdit.setCompoundDrawablePadding(30);
    }

    /**
     * 设置显示Hint
     */
    final void showHintText() {
        if (hintView.getVisibility() != View.VISIBLE) {
            hintView.setVisibility(View.VISIBLE);
        }
        // With the icon removed, the hint label is the only prompt left in the box.
        searchEdit.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置隐藏Hint
     */
    final void hideHintText() {
        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        }
        // The bounds are reset to the drawable's minimum size every time, because
        // setCompoundDrawables does not size the drawable.
        hintIcon.setBounds(0, 0, hintIcon.getMinimumWidth(), hintIcon.getMinimumHeight());
        searchEdit.setCompoundDrawables(hintIcon, null, null, null);
    }

    /**
     * 设置EditText焦点监听器
     */
    private void setupFocusListener() {
        searchEdit.setOnFocusChangeListener(new NotepadSearchFocusListener(this));
    }

    /**
     * 回退到被隐藏页面
     */
    final void goBack() {
        activity.showMainPage();
    }

    public void setNotes(List<NotepadItem> notes) {
        // The hint is hidden and the box focused before the notes are stored.
        hideHint();
        // allNotes gets a copy of the given list's elements, so later changes to the caller's list
        // do not reach the search.
        if (allNotes == null) {
            allNotes = new ArrayList<NotepadItem>(notes);
        } else {
            allNotes.clear();
            allNotes.addAll(notes);
        }
    }

	@Override
	public View createView() {
		rootView = View.inflate(context, R.layout.activity_notepad_search, null);
		this.searchEdit = (EditText) rootView.findViewById(R.id.et_notepad_search);
		this.hintView = (TextView) rootView.findViewById(R.id.tv_notepad_search_hint);
		this.menuButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_menu);
		this.addButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_add);
		this.moreButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_more);
		this.backButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_back);
		this.titleText = (TextView) rootView.findViewById(R.id.tv_notepad_title);
		this.resultList = (ListView) rootView.findViewById(R.id.lv_search_result);
		this.menuButton.setVisibility(View.GONE);
		this.backButton.setVisibility(View.VISIBLE);
		this.addButton.setVisibility(View.GONE);
		this.moreButton.setVisibility(View.INVISIBLE);
		// The text is emptied before setupViews adds the text watcher, so this does not start a
		// search.
		this.searchEdit.setText("");
        return rootView;
	}
}
