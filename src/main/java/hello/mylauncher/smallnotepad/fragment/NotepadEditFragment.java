/*
 * Note editor. createView inflates the editing layout and blurs the wallpaper behind it.
 * setupViews takes the note repository from the activity, wires the header listeners and applies
 * the stored font size. bindNote then loads a note, or a blank one for null, into the editor and
 * may offer recent clipboard text. colorIndex holds the chosen background and is shared by
 * bindNote, the colour popup and saveNote; saveNote inserts a new note or updates the bound one
 * when its text or colour changed.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadSaveDao;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.BitmapBlur;
import hello.mylauncher.util.BitmapUtil;
import hello.mylauncher.util.CompatUtils;
import hello.mylauncher.util.DensityUtil;
import hello.mylauncher.util.PopupUtil;
import hello.mylauncher.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotepadEditFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton menuButton;
    private ImageButton addButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private TextView titleView;
    private RelativeLayout backgroundLayout;
    EditText contentEditor;
    private TextView timeView;

    private List<ImageButton> colorButtons;
    NotepadActivity activity;
    private AnimationSet colorAnimation;
    private View colorPopupView;
    private PopupWindow colorPopup;
    private NotepadSaveDao noteRepository;
    private NotepadItem noteData;
    /**
     * Latest blurred overlay produced by this class's blurWallpaper.
     */
    private Bitmap blurredWallpaper2 = null;

    /**
     * Index into backgroundResIds, 0 to 6, stored with the note as its background colour.
     */
    private int colorIndex;
    /**
     * Content of the bound note as loaded, which saveNote compares against. bindNote with null
     * does not reset it.
     */
    private String originalText = "";

    /**
     * Seven backgrounds in the order of the seven colour buttons: button n selects index n-1.
     */
    int[] backgroundResIds = new int[]{
            R.drawable.notepad_edit_background1_shape,
            R.drawable.notepad_edit_background2_shape,
            R.drawable.notepad_edit_background3_shape,
            R.drawable.notepad_edit_background4_shape,
            R.drawable.notepad_edit_background5_shape,
            R.drawable.notepad_edit_background6_shape,
            R.drawable.notepad_edit_background7_shape
    };

    @Override
    public View createView() {
        rootView = View.inflate(context, R.layout.notepad_edit, null);
        menuButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_menu);
        addButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_add);
        moreButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_more);
        backButton = (ImageButton) rootView.findViewById(R.id.ib_notepad_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_notepad_title);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_notepad_edit_background);
        contentEditor = (EditText) rootView.findViewById(R.id.et_notepad_edit);
        timeView = (TextView) rootView.findViewById(R.id.tv_notepad_edit_time);

        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);

        // The override below has no exception handling of its own, so failures such as a
        // non-bitmap wallpaper are caught here and the layout keeps its own background.
        try {
            blurWallpaper(rootView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView.setText(getResources().getString(R.string.notepad_edit_title));
        return rootView;
    }

    @Override
    public void setupViews() {
        activity = (NotepadActivity) context;
        noteRepository = activity.getNoteRepository();

        backButton.setOnClickListener(new NotepadEditActionListener(NotepadEditFragment.this));
        moreButton.setOnClickListener(new NotepadEditBackListener(NotepadEditFragment.this));

        applyFontSize();

        contentEditor.setOnFocusChangeListener(new NotepadEditFocusListener(NotepadEditFragment.this));
    }
    /**
     * The default size is the pixel value of 10dp when it lies between 11 and 29, else 20; a
     * stored notepad_edit_font_size overrides either. If 10dp converts to 15 px the default is 15;
     * if it converts to 35 px the default is 20.
     */
    private void applyFontSize() {
        int density = DensityUtil.dipToPixels(context, 10.0F);
        float size=0.0f;
        if (density > 10 && density < 30) {
            size = PreferenceUtils.getFloat(context, "notepad_edit_font_size", (float)density);
        }else{
            size = PreferenceUtils.getFloat(context, "notepad_edit_font_size", (float)20);
        }
        // TextView.setTextSize(float) reads the value in sp.
        contentEditor.setTextSize(size);
        contentEditor.setTextColor(getResources().getColor(R.color.notepad_list_item_title_color));
    }
    final void showColorPicker() {
        showColorPopup(moreButton);
    }
    /**
     * The dialog shows the clip text. The paste button's listener receives the text and the
     * dialog.
     */
    private void showClipDialog(final String text){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.notepad_clip_dialog, null);
        dialog.setView(contentView, 0, 0, 0, 0);
        Button btn_clipPaste = (Button)contentView.findViewById(R.id.btn_notepad_clip_paste);
        TextView tv_clipPaste = (TextView)contentView.findViewById(R.id.tv_clip_content);
        btn_clipPaste.setOnClickListener(new NotepadInsertTimeListener(NotepadEditFragment.this,text,dialog));
        tv_clipPaste.setText(text);
        dialog.show();
    }
    /**
     * The popup, its seven colour buttons and the grow-and-fade animation are built on the first
     * call only and then reused. Every call marks the current colour and shows the popup at an
     * offset from the anchor.
     */
    private void showColorPopup(View anchor) {
        if (colorPopup == null){
            colorPopupView = View.inflate(context, R.layout.notepad_edit_color_select_pop, null);
            colorPopup = PopupUtil.showAtCentre(context, colorPopupView, anchor);
            colorPopup.setBackgroundDrawable(new ColorDrawable());
            ImageButton colorButton1 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color1);
            ImageButton colorButton2 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color2);
            ImageButton colorButton3 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color3);
            ImageButton colorButton4 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color4);
            ImageButton colorButton5 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color5);
            ImageButton colorButton6 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color6);
            ImageButton colorButton7 = (ImageButton)colorPopupView.findViewById(R.id.ib_notepad_edit_color7);
            colorButtons = new ArrayList<>();
            colorButtons.add(colorButton1);
            colorButtons.add(colorButton2);
            colorButtons.add(colorButton3);
            colorButtons.add(colorButton4);
            colorButtons.add(colorButton5);
            colorButtons.add(colorButton6);
            colorButtons.add(colorButton7);
            for (ImageButton btn : colorButtons) {
                btn.setOnClickListener(this);
            }
            // Grows from 0 to full size about the content's centre while fading in, both over 200
            // ms, and plays each time the popup is shown.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);

            colorAnimation = new AnimationSet(false);
            colorAnimation.addAnimation(scaleAnimation);
            colorAnimation.addAnimation(alphaAnimation);
        }
        selectColor(colorIndex);
        // The x offset is -(2w + w/1.5) and the y offset is -0.225h of the anchor. An anchor 90 px
        // wide and 80 px tall gives x = -(180 + 60) = -240 and y = -18.
        colorPopup.showAsDropDown(anchor,-anchor.getMeasuredWidth() * 2 -(int)(anchor.getMeasuredWidth()/1.5),-(int)(anchor.getMeasuredHeight() * 0.225f));
        // While is_notepad_color_select_first_run is true, the popup is dismissed and shown again
        // at the same offset, and then the flag is cleared. onDestroy sets the flag back to true.
        if(PreferenceUtils.getBoolean(context,"is_notepad_color_select_first_run",true)){
            colorPopup.dismiss();
            colorPopup.showAsDropDown(anchor,-anchor.getMeasuredWidth() * 2 -(int)(anchor.getMeasuredWidth()/1.5),-(int)(anchor.getMeasuredHeight() * 0.225f));
            PreferenceUtils.putBoolean2(context, "is_notepad_color_select_first_run", false);
        }
        colorPopupView.startAnimation(colorAnimation);
    }
    /**
     * The note is written before refreshMainPage is called.
     */
    final void saveAndClose() {
        saveNote();
        activity.refreshMainPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceUtils.putBoolean2(context, "is_notepad_color_select_first_run", true);
    }

    /**
     * Empty text is never saved, so emptying an existing note leaves its stored content unchanged.
     * The date is stored as a string of epoch milliseconds, which bindNote later reads back with
     * Long.parseLong.
     */
    public void saveNote() {
        String text = contentEditor.getText().toString();

        if (!TextUtils.isEmpty(text)) {
            long millis = System.currentTimeMillis();
            String date = "" + millis;

            if (noteData == null) {
                NotepadItem newNote = new NotepadItem();
                newNote.setBackgroundColor(colorIndex);
                newNote.setDate(date);
                newNote.setContent(text);

                noteRepository.insert(new NotepadItem[]{newNote});
            } else {
                // The note is updated only when its text differs from originalText or its colour
                // differs from the stored one; the date is refreshed only in that case.
                if (!originalText.equals(text)|| colorIndex != noteData.getBackgroundColor()) {
                    noteData.setBackgroundColor(colorIndex);
                    noteData.setDate(date);
                    noteData.setContent(text);
                    noteRepository.update(noteData);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the seven colour buttons to indices 0 to 6. Any click on this listener then closes
        // the popup.
        switch (v.getId()) {
            case R.id.ib_notepad_edit_color1:
                selectColor(0);
                break;
            case R.id.ib_notepad_edit_color2:
                selectColor(1);
                break;
            case R.id.ib_notepad_edit_color3:
                selectColor(2);
                break;
            case R.id.ib_notepad_edit_color4:
                selectColor(3);
                break;
            case R.id.ib_notepad_edit_color5:
                selectColor(4);
                break;
            case R.id.ib_notepad_edit_color6:
                selectColor(5);
                break;
            case R.id.ib_notepad_edit_color7:
                selectColor(6);
                break;
            default:
                break;
        }

        if (colorPopup != null) {
            colorPopup.dismiss();
        }
    }

    /**
     * Sets the layout background and blurs the wallpaper behind the root view again. It then shows
     * the highlight image only on the button at index and the transparent image on the other six.
     * It needs colorButtons, which showColorPopup builds, and index must be 0 to 6 to fit
     * backgroundResIds.
     */
    private void selectColor(int index) {
        colorIndex = index;
        Drawable dr = context.getResources().getDrawable(backgroundResIds[index]);
        backgroundLayout.setBackgroundDrawable(dr);
        if (rootView != null) {
            try {
                blurWallpaper(rootView, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap swoosh = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        Bitmap swoosh_on = BitmapFactory.decodeResource(getResources(), R.drawable.notepad_edit_swoosh);
        for (int ii = 0; ii < colorButtons.size(); ii++) {
            if (ii != index) colorButtons.get(ii).setImageBitmap(swoosh);
            else colorButtons.get(ii).setImageBitmap(swoosh_on);
        }
    }

    /**
     * Follows the same steps as BaseFragment's version, but with a fixed radius of 50 and the
     * result stored in blurredWallpaper2. It has no exception handling, so both callers in this
     * class wrap it in try/catch.
     */
    @Override
    public void blurWallpaper(View view, ImageView optionalThumbnail) {

            Bitmap currWallpaper = ((BitmapDrawable)WallpaperManager.getInstance(context).getDrawable()).getBitmap();
            currWallpaper = BitmapUtil.scaleBitmap(currWallpaper, 400.0, 400.0);

            int radius = 50;
            Bitmap overlay = Bitmap.createBitmap(
                    currWallpaper.getWidth(), currWallpaper.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlay);

            int left = -view.getLeft();
            int top = -view.getTop();

            canvas.translate(left, top);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(currWallpaper, 0, 0, paint);

            overlay = BitmapBlur.blurBitmap(overlay, radius, true);
            blurredWallpaper2 = overlay;

            BitmapDrawable background = new BitmapDrawable(getResources(), overlay);
            if (optionalThumbnail != null) optionalThumbnail.setImageDrawable(background);
            CompatUtils.setBackgroundCompat(view, background);

    }

    /**
     * A null item starts a new note with colour index 2, the current time and empty text, and
     * leaves noteData null so saveNote inserts. Otherwise the stored date must be numeric, or
     * Long.parseLong throws NumberFormatException. The stored colour must be 0 to 6 to index
     * backgroundResIds.
     */
    public void bindNote(NotepadItem item) {
        noteData = item;

        String text;
        String string_time;
        int ix;

        if (item != null) {
            long millis = Long.parseLong(item.getDate());
            string_time = formatDate(millis);
            text = item.getContent();
            ix = item.getBackgroundColor();
            originalText = item.getContent();
        } else {
            ix = 2;
            long millis = System.currentTimeMillis();
            text = "";
            string_time = formatDate(millis);
        }
        timeView.setText(string_time);
        contentEditor.setText(text);

        // Sets the background without updating the buttons; the popup marks colorIndex the next
        // time it opens.
        backgroundLayout.setBackgroundDrawable(context.getResources().getDrawable(backgroundResIds[ix]));
        colorIndex = ix;
        applyFontSize();

        offerClipPaste();
    }
    /**
     * Offers the clip when notepad_clip_is_open is true or missing, clip_content is non-empty, and
     * the clip was saved less than 10 s ago. For example, a clip saved at 1000 ms and checked at
     * 9000 ms gives 8000 < 10000, so the dialog shows. A missing save time reads as 0, which is
     * far outside the window. A non-empty clip is removed whether or not it was shown, so each
     * clip is offered at most once.
     */
    private void offerClipPaste(){
        if (PreferenceUtils.getBoolean(context, "notepad_clip_is_open", true)){
            String text = PreferenceUtils.getString(context, "clip_content", "");
            if (!TextUtils.isEmpty(text)){
                long time = PreferenceUtils.getLong(context,"clip_content_save_time", 0L);
                long current_time = System.currentTimeMillis();
                if ((current_time - time) < 10*1000)// 10秒内
                    showClipDialog(text);
                PreferenceUtils.remove2(context, "clip_content");
                PreferenceUtils.remove2(context, "clip_content_save_time");
            }
        }
    }
    /**
     * Formats with the pattern from the notepad_edit_date_format string, then puts the time-of-day
     * word after every space. At 15:00, a formatted "A B" becomes "A <afternoon word> B".
     */
    private String formatDate(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(AndroidUtils.getResources(context).getString(R.string.notepad_edit_date_format));
        Date date = new Date(millis);
        String output = dateFormat.format(date);
        output = output.replace(" ", " " + timeOfDay(date.getHours()));
        return output;
    }

    /**
     * Buckets the hour: 0 to 5 gives before_dawn, 6 to 11 morning, 12 to 13 noon, 14 to 18
     * afternoon and 19 to 23 evening. Any other value gives an empty string.
     */
    private String timeOfDay(int hours) {
        String tod = "";
        if (hours >= 0 && hours < 6) tod = AndroidUtils.getResources(context).getString(R.string.before_dawn);
        else if (hours >= 6 && hours < 12) tod = AndroidUtils.getResources(context).getString(R.string.morning);
        else if (hours >= 12 && hours < 14) tod = AndroidUtils.getResources(context).getString(R.string.noon);
        else if (hours >= 14 && hours < 19) tod = AndroidUtils.getResources(context).getString(R.string.afternoon);
        else if (hours >= 19 && hours < 24) tod = AndroidUtils.getResources(context).getString(R.string.evening);

        return tod;
    }
}
