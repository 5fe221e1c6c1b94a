/*
 * Hosts the notepad as seven page containers, and showPage keeps one of them visible. The menu
 * container can also be shown or hidden by itself. On creation, initViews finds the containers,
 * lists them in page order and shows the main page; initData then moves or reopens the database
 * and fills the fragment fields through FragmentInitializer. Each page method switches the visible
 * container and then calls the matching fragment, so it relies on those fields being set. DAOs are
 * built on first request and kept in fields.
 */
package hello.mylauncher.smallnotepad.activity;

import android.view.View;
import android.widget.FrameLayout;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadSaveDao;
import hello.mylauncher.db.dao.NotepadDeleteDao;
import hello.mylauncher.db.dao.SearchHistoryDao;
import hello.mylauncher.data.db.impl.NotepadClipDao;
import hello.mylauncher.storage.DatabasePaths;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.fragment.NotepadClipFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadEditFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadFontSizeFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadMainFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadMenuFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadRecycleBinFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadSearchFragment;
import hello.mylauncher.smallnotepad.db.NotepadDatabase;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotepadActivity extends NotepadBaseActivity {

	private View rootView;

	private FrameLayout mainLayout;
	private FrameLayout editLayout;
	private FrameLayout searchLayout;
	private FrameLayout menuLayout;
	private FrameLayout recycleBinLayout;
	private FrameLayout clipLayout;
	private FrameLayout fontSizeLayout;

	NotepadMainFragment mainFragment;
	NotepadEditFragment editFragment;
	NotepadSearchFragment searchFragment;
	NotepadMenuFragment menuFragment;
	NotepadRecycleBinFragment recycleBinFragment;
	NotepadClipFragment clipFragment;
	NotepadFontSizeFragment fontSizeFragment;


	/**
	 * The position in this list is the page number: 0 main, 1 menu, 2 edit, 3 recycle bin, 4 clip,
	 * 5 font size, 6 search.
	 */
	private ArrayList<FrameLayout> pageLayouts;

	private NotepadSaveDao noteRepository;

	private NotepadDeleteDao fileManager;

	private NotepadClipDao clipboardHelper;

	@Override
	protected void initViews() {
		// Inflated with no parent; the containers can only be found by id once setContentView has
		// installed this view.
		rootView = View.inflate(this, R.layout.activity_notepad, null);
		setContentView(rootView);

		mainLayout = (FrameLayout) findViewById(R.id.fl_notepad_main);
		menuLayout = (FrameLayout) findViewById(R.id.fl_notepad_menu);
		editLayout = (FrameLayout) findViewById(R.id.fl_notepad_edit);
		recycleBinLayout = (FrameLayout) findViewById(R.id.fl_notepad_recycle_bin);
		clipLayout = (FrameLayout) findViewById(R.id.fl_notepad_clip);
		fontSizeLayout = (FrameLayout) findViewById(R.id.fl_notepad_font_size);
		searchLayout = (FrameLayout) findViewById(R.id.fl_notepad_search);

		// page indices used by showPage follow this order
		pageLayouts = new ArrayList<FrameLayout>();
		pageLayouts.add(mainLayout);
		pageLayouts.add(menuLayout);
		pageLayouts.add(editLayout);
		pageLayouts.add(recycleBinLayout);
		pageLayouts.add(clipLayout);
		pageLayouts.add(fontSizeLayout);
		pageLayouts.add(searchLayout);

		// At start only the main container is visible, before any fragment has been attached.
		showPage(0);
	}

	/**
	 * Sets every container except the one at index to GONE. An index outside 0 to 6 hides every
	 * page; for example, showPage(2) leaves only the edit container visible.
	 */
	public void showPage(int index) {
		for (int i = 0; i < pageLayouts.size(); i++) {
			if (i == index) {
				pageLayouts.get(i).setVisibility(View.VISIBLE);
			} else {
				pageLayouts.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData() {


		migrateDatabase();

		// This flag is written true every time the activity is created.
		PreferenceUtils.putBoolean2(this, "is_notepad_color_select_first_run", true);

		// Fragment transactions belong on the UI thread; run here, the fragment fields are set
		// before any page method can be called.
		runOnUiThread(new FragmentInitializer(this));

	}

	/**
	 * Acts only when no mylauncher.db exists in DatabasePaths.DATABASE_DIR. If the app's own
	 * database path holds one, backupDatabase is called with that directory first. In both cases
	 * the NotepadDatabase singleton is reopened, which opens its handle on the file in that
	 * directory.
	 */
	private void migrateDatabase() {
		if (!FileManager.getInstance().fileExists(
				new File(DatabasePaths.DATABASE_DIR + File.separator
						+ "mylauncher.db"))) {
			if (FileManager.getInstance().fileExists(
					getDatabasePath("mylauncher.db"))) {
				FileManager.getInstance().backupDatabase(this,
						"mylauncher.db",
						DatabasePaths.DATABASE_DIR);
				NotepadDatabase.getInstance(this).reopen(this);
			} else {
				NotepadDatabase.getInstance(this).reopen(this);
			}
		}
	}



	/**
	 * Created on the first call and reused afterwards; the two getters below follow the same
	 * pattern.
	 */
	public NotepadSaveDao getNoteRepository() {
		if (noteRepository == null) {
			noteRepository = new hello.mylauncher.data.db.impl.NotepadSaveDao(this);
		}
		return noteRepository;
	}

	public NotepadDeleteDao getFileManager() {
		if (fileManager == null){
			fileManager = new hello.mylauncher.data.db.impl.NotepadDeleteDao(this);
		}
		return fileManager;
	}

	public SearchHistoryDao getClipboardHelper() {
		if (clipboardHelper == null){

			clipboardHelper = new NotepadClipDao(this);
		}
		return clipboardHelper;
	}

	public void hideHint(List<NotepadItem> items) {
		showSearchPage(items);
	}

	/**
	 * Leaves the activity only when the main page is visible and the menu is not (INVISIBLE from
	 * hideMenu counts as not visible). Otherwise it returns to the main page: an open edit page
	 * saves its note first, then the list reloads and the font size is saved. For example, with
	 * the font size page showing, back saves the size and goes to the main list instead of
	 * exiting.
	 */
	@Override
	public void onBackPressed() {
		if (mainLayout != null && mainLayout.getVisibility() == View.VISIBLE
				&& menuLayout != null && menuLayout.getVisibility() != View.VISIBLE) {
			super.onBackPressed();
		} else {
			if( editLayout != null && editLayout.getVisibility() == View.VISIBLE ){
				editFragment.saveNote();
			}
			showPage(0);
			mainFragment.reloadNotes();
			fontSizeFragment.saveFontSize();
		}
	}

	public void refreshMainPage() {
		showPage(0);
		mainFragment.reloadNotes();
	}

	public void showEditPage(NotepadItem item) {
		showPage(2);
		editFragment.bindNote(item);
	}

	public void showSearchPage(List<NotepadItem> items) {
		showPage(6);
		searchFragment.setNotes(items);
	}

	public void showMainPage() {
		showPage(0);
	}

	public NotepadMainFragment getMainFragment() {
		return mainFragment;
	}

	/**
	 * Only the menu container changes here; the page that is already visible stays visible as
	 * well.
	 */
	public void showMenu() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE; onBackPressed treats either state as a hidden menu.
	 */
	public void hideMenu() {
		menuLayout.setVisibility(View.INVISIBLE);
	}

	public void showClipPage() {
		showPage(4);
		clipFragment.refreshClips();
	}



	public void showRecycleBinPage() {
		showPage(3);
		recycleBinFragment.bindListeners();
	}

	public void backToMainPage() {
		showPage(0);
		mainFragment.reloadNotes();
	}

	public void showFontSizePage() {
		showPage(5);
		fontSizeFragment.loadFontSize();
	}

	public void showHomePage() {
		showPage(0);
	}

	public void showMainAndClearFont(int index) {
		showPage(0);
		fontSizeFragment.saveFontSize();
	}

	/**
	 * These analytics calls pair with the ones in onPause, so together they mark the span while
	 * the activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.StatService.onResume( this );
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.StatService.onPause( this );
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
