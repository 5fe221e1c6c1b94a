/*
 * Clipboard-history screen of the notepad. createView inflates the layout and shows only the back
 * button, the title and the clip toggle. setupViews blurs the background through the activity,
 * wires the back and toggle listeners, and takes the clip repository from the activity.
 * refreshClips then fills the grid. refreshClips reads clipRepository, so it must be called after
 * setupViews has run.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.SearchHistoryDao;
import hello.mylauncher.model.ClipItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.smallnotepad.adapter.ClipAdapter;
import hello.mylauncher.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NotepadClipFragment  extends BaseFragment {
    private GridView clipGrid;
    private SearchHistoryDao clipRepository;
    private ClipAdapter clipAdapter;
    private List<ClipItem> clipItems;

    private ImageButton menuButton;
    private ImageButton addButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private TextView titleView;

    ImageView clipToggle;

    /**
     * Same object as context, cast once in setupViews; closeNotepad needs it set.
     */
    private NotepadActivity activity;
    @Override
    public View createView() {
        View view = View.inflate(context,R.layout.notepad_clip,null);
        clipGrid =  (GridView)view.findViewById(R.id.gv_notepad_clip);
        menuButton = (ImageButton) view.findViewById(R.id.ib_notepad_menu);
        addButton = (ImageButton) view.findViewById(R.id.ib_notepad_add);
        moreButton = (ImageButton) view.findViewById(R.id.ib_notepad_more);
        backButton = (ImageButton) view.findViewById(R.id.ib_notepad_back);
        titleView = (TextView) view.findViewById(R.id.tv_notepad_title);
        clipToggle = (ImageView) view.findViewById(R.id.ib_notepad_clip_control);

        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        clipToggle.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.notepad_clip_title));
        return view;
    }
    @Override
    public void setupViews() {
        activity = (NotepadActivity)context;
        activity.blur(rootView,null);

        backButton.setOnClickListener(new NotepadClipBackListener(NotepadClipFragment.this));

        clipToggle.setOnClickListener(new NotepadClipboardCheckListener(NotepadClipFragment.this));

        clipRepository = activity.getClipboardHelper();
    }

    final void closeNotepad(){
        activity.showHomePage();
    }
    /**
     * The toggle shows as selected when the notepad_clip_is_open preference is true or missing.
     * The toggle's click listener is replaced here, so after the first refresh the listener set in
     * setupViews no longer handles taps. All clips are then reloaded into clipItems; a null query
     * result gives an empty list.
     */
    public void refreshClips(){
        if (PreferenceUtils.getBoolean(context, "notepad_clip_is_open", true)){
            clipToggle.setImageResource(R.drawable.choice_selected);
        }else{
            clipToggle.setImageResource(R.drawable.choice_unselected);
        }
        clipToggle.setOnClickListener(new NotepadClipToggleListener(NotepadClipFragment.this));

        // On the first call a new list is made; later calls clear and refill the same list, so the
        // adapter holding it sees the new contents.
        if (clipItems == null) {
            List<ClipItem> clips = clipRepository.queryAll();
            if (clips != null) clipItems = new ArrayList<>(clips);
            else clipItems = new ArrayList<>();
        }
        else {
            clipItems.clear();
            List<ClipItem> clips = clipRepository.queryAll();
            if (clips != null) clipItems.addAll(clips);
        }

        // The adapter is created and attached to the grid only once; later calls hand it the
        // refilled list through setItems.
        if (clipAdapter == null) {
            clipAdapter = new ClipAdapter(clipItems, context);
            clipGrid.setAdapter(clipAdapter);
        }

        clipAdapter.setItems(clipItems);
    }
}
