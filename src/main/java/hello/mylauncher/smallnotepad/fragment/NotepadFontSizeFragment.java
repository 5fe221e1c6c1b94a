/*
 * Font-size settings page. createView inflates the layout with a preview text and a seek bar.
 * setupViews only stores the activity. loadFontSize needs that activity, so it must run
 * afterwards; it blurs the background, wires the back and seek bar listeners, reloads the notes,
 * and sets the preview and seek bar from the stored notepad_edit_font_size. saveFontSize writes
 * the fontSize field back to that same preference.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DensityUtil;
import hello.mylauncher.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NotepadFontSizeFragment extends BaseFragment{
    private ImageButton menuButton;
    private ImageButton addButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private TextView titleView;

    private NotepadActivity activity;

    private SeekBar fontSeekBar;
    /**
     * Copy of all notes. It stays null if the first query returns null, and later calls refill it
     * in place.
     */
    private List<NotepadItem> items;
    TextView previewText;
    /**
     * Never assigned within this class; saveFontSize writes nothing while it is 0.
     */
    int fontSize;

    public NotepadFontSizeFragment(){}

    public void loadFontSize(){
        activity.blur(rootView,null);

        backButton.setOnClickListener(new NotepadFontSizeConfirmListener(NotepadFontSizeFragment.this));
        fontSeekBar.setOnSeekBarChangeListener(new NotepadFontSizeSeekBarListener(NotepadFontSizeFragment.this));

        List<NotepadItem> notes = activity.getNoteRepository().queryAll();

        if (items == null) {
            if (notes != null) items = new ArrayList<>(notes);
        }
        else {
            items.clear();
            if (notes != null) items.addAll(notes);
        }
        // Same default as the editor: the pixel value of 10dp when it lies between 11 and 29, else
        // 20.
        int initial = DensityUtil.dipToPixels(context, 10.0F);
        float density = PreferenceUtils.getFloat(context, "notepad_edit_font_size", (initial > 10 && initial < 30) ? (float) initial : 20.0F);
        // A stored 0 shows the preview at the 10dp pixel size, but the seek bar is placed as if
        // the size were 20.
        if (density == 0.0f) {
            density = 20.0f;
            previewText.setTextSize((float)initial);
        } else {
            previewText.setTextSize(density);
        }
        // Progress is the size minus 10, truncated: 20 maps to 10, 11 to 1 and 15.7 to 5.
        fontSeekBar.setProgress((int)(density - 10));
    }

    @Override
    public View createView() {
        View fontSettingView = View.inflate(context, R.layout.notepad_font_setting, null);
        fontSeekBar = (SeekBar) fontSettingView.findViewById(R.id.sb_notepad_font_setting);
        previewText = (TextView) fontSettingView.findViewById(R.id.tv_notepad_font_setting_text);
        menuButton = (ImageButton) fontSettingView.findViewById(R.id.ib_notepad_menu);
        addButton = (ImageButton) fontSettingView.findViewById(R.id.ib_notepad_add);
        moreButton = (ImageButton) fontSettingView.findViewById(R.id.ib_notepad_more);
        backButton = (ImageButton) fontSettingView.findViewById(R.id.ib_notepad_back);
        titleView = (TextView) fontSettingView.findViewById(R.id.tv_notepad_title);

        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(getResources().getString(R.string.notepad_font_setting_title));

        previewText.setText(AndroidUtils.getResources(context).getString(R.string.notepad_font_setting_hint));
        return fontSettingView;
    }

    @Override
    public void setupViews() {
        activity = (NotepadActivity)context;
    }

    /**
     * Only 11–29 is kept; other sizes are saved as 20. The initial 0 (seek bar never set on this
     * page) saves nothing, so leaving other pages keeps the stored size.
     */
    public void saveFontSize() {
        if (fontSize == 0)
            return;
        // Sizes of 10 or less and 30 or more are saved as 20.
        if (fontSize > 10 && fontSize < 30)
            PreferenceUtils.putFloat2(context, "notepad_edit_font_size", (float)fontSize);
        else
            PreferenceUtils.putFloat2(context, "notepad_edit_font_size", 20.0F);
    }

    /**
     * Passes the progress to the activity first, then saves the fontSize field rather than the
     * progress.
     */
    final void onFontSizeChanged(int progress) {
        if (activity != null) activity.showMainAndClearFont(progress);

        saveFontSize();
    }
}
