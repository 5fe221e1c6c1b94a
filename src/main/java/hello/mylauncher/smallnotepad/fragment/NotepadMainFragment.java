/*
 * Main notes list. createView inflates the list layout, shows the menu and add buttons, and makes
 * the search field non-focusable. setupViews blurs the background, loads notes from the activity's
 * repository, fills the list and wires the click listeners. The notes list is the one held by the
 * adapter, so the reload methods refill it in place rather than replacing it. Moves to other pages
 * go through the activity.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadSaveDao;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.smallnotepad.adapter.NotepadAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotepadMainFragment extends BaseFragment {
    private EditText searchEdit;
    private ListView notesList;
    private NotepadSaveDao noteRepository;
    private NotepadAdapter noteAdapter;
    List<NotepadItem> notes;

    private ImageButton menuButton;
    private ImageButton addButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private TextView titleView;
    private TextView searchHint;
    private NotepadActivity activity;
    @Override
    public View createView() {
        rootView = View.inflate(context,R.layout.notepad_main, null);
        searchEdit = (EditText) rootView.findViewById(R.id.et_notepad_search);
        notesList = (ListView)rootView.findViewById(R.id.lv_notepad_list);
        menuButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_menu);
        addButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_add);
        moreButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_more);
        backButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_notepad_title);
        searchHint = (TextView) rootView.findViewById(R.id.tv_notepad_search_hint);

        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);

        // With focus disabled, tapping the field does not open the keyboard and instead reaches
        // the click listener set in setupViews.
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.setFocusable(false);
        titleView.setText(getResources().getString(R.string.notepad_main_title));
        return rootView;
    }
    @Override
    public void setupViews() {
        activity = (NotepadActivity)context;
        activity.blur(rootView, null);
        noteRepository = activity.getNoteRepository();
        // When refreshAdapter first builds the adapter, it clears this list and refills it from a
        // second query.
        notes = noteRepository.queryAll();

        searchEdit.setOnClickListener(new NotepadMainMenuListener(NotepadMainFragment.this));

        refreshAdapter();

        addButton.setOnClickListener(new NotepadMainAddListener(NotepadMainFragment.this));
        menuButton.setOnClickListener(new NotepadMainMoreListener(NotepadMainFragment.this));
        searchHint.setOnClickListener(new NotepadMainBackListener(NotepadMainFragment.this));

        notesList.setOnItemClickListener(new NotepadMainItemClickListener(NotepadMainFragment.this));
    }

    final void exitNotepad(){
        activity.showMenu();
    }
    public void openNote(NotepadItem item) {
        if (activity != null) activity.showEditPage(item);
    }

    /**
     * Passes the same list that backs the adapter, not a copy.
     */
    public void syncNotes() {
        if (activity != null) activity.showSearchPage(notes);
    }

    /**
     * On the first call, refills notes from the repository, builds the adapter around it and
     * attaches the adapter to the list view. Later calls only notify the adapter, so they show
     * in-place changes to notes but do not query again.
     */
    public void refreshAdapter() {
        if (noteAdapter == null) {
            if (notes != null) notes.clear();
            else notes = new ArrayList<>();

            List<NotepadItem> allNotes = noteRepository.queryAll();

            if (allNotes != null) notes.addAll(allNotes);

            noteAdapter = new NotepadAdapter(context, notes);
            notesList.setAdapter(noteAdapter);
        }

        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Always queries the repository and refills notes in place, then gives the list to the adapter
     * and reattaches the adapter to the list view. A missing adapter is first built from its own
     * query. A null query result leaves notes empty.
     */
    public void reloadNotes() {
        if (noteAdapter == null) {
            if (notes != null) notes.clear();
            else notes = new ArrayList<>();
            List<NotepadItem> allNotes = noteRepository.queryAll();

            if (allNotes != null) notes.addAll(allNotes);

            noteAdapter = new NotepadAdapter(context, notes);
        }

        List<NotepadItem> allNotes = noteRepository.queryAll();



        // notes cannot be null here once the adapter exists, so the last branch only covers an
        // adapter built earlier with notes later set to null.
        if (allNotes != null && notes != null)
        {
            notes.clear();
            notes.addAll(allNotes);
        }
        else if (notes != null)
            notes.clear();
        else
            notes = new ArrayList<NotepadItem>();
        noteAdapter.setItems(notes);
        notesList.setAdapter(noteAdapter);
    }


    /**
     * Checks each key of openItems as a row position and skips position. Returns true if
     * closeSwipe() reports that any other row was closed.
     */
    public boolean hasOtherChecked(HashMap<Integer, NotepadAdapter.NotepadItemHolder> openItems, int position) {
        boolean refresh = false;
        // Iterating over a copy of the keys keeps the loop valid even if openItems changes during
        // closeSwipe.
        for (Integer ui : new ArrayList<>(openItems.keySet())) {
            // ui is unboxed and compared to position by value.
            if (ui != position) {
                NotepadAdapter.NotepadItemHolder ph = openItems.get(ui);
                if (noteAdapter.closeSwipe(ph)) refresh = true;
            }
        }

        return refresh;
    }
}
