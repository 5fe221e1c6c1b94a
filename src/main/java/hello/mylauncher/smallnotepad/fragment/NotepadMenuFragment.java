/*
 * Menu page fragment that shows the notepad menu over a blurred wallpaper and routes taps on its
 * entries to the owning NotepadActivity. createView inflates the layout, looks up the views and
 * sets the shared title bar for this page. setupViews reads those fields, so it has to run
 * afterwards; it registers the fragment itself as the click listener for every wired view. The
 * click switch then either closes the menu or asks the activity to show the clip gallery, recycle
 * bin or font size page.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;

public class NotepadMenuFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backgroundView;
    private TextView clipGalleryText;
    private TextView recycleBinText;
    private TextView fontSizeText;
    private ImageButton menuButton;
    private ImageButton addButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private TextView titleText;

    private View menuView;
    private NotepadActivity activity;

    @Override
    public void setupViews() {
        // The fragment works only inside NotepadActivity; any other host context fails this cast.
        activity = (NotepadActivity) context;
        // 加载背景模糊图片
        blurWallpaper(menuView, null);
        backButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        clipGalleryText.setOnClickListener(this);
        recycleBinText.setOnClickListener(this);
        fontSizeText.setOnClickListener(this);
    }

    /**
     * The back button and a tap on the background both close the menu; ids without a case are
     * ignored, including the menu, add and more buttons, which get no listener here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_notepad_back:
                closeMenu();
                break;
            case R.id.iv_notepad_menu_background:
            	closeMenu();
                break;
            case R.id.tv_notepad_menu_clip_gallery:
                activity.showClipPage();
                break;
            case R.id.tv_notepad_menu_recycle_bin:
                activity.showRecycleBinPage();
                break;
            case R.id.tv_notepad_menu_font_size:
                activity.showFontSizePage();
                break;
        }
    }

    private void closeMenu(){
        activity.hideMenu();
    }

	@Override
	public View createView() {
		menuView = View.inflate(context, R.layout.notepad_menu, null);
		this.backgroundView = (ImageView) menuView.findViewById(R.id.iv_notepad_menu_background);
		this.clipGalleryText = (TextView) menuView.findViewById(R.id.tv_notepad_menu_clip_gallery);
		this.recycleBinText = (TextView) menuView.findViewById(R.id.tv_notepad_menu_recycle_bin);
		this.fontSizeText = (TextView) menuView.findViewById(R.id.tv_notepad_menu_font_size);
		this.menuButton = (ImageButton) menuView.findViewById(R.id.ib_notepad_menu);
		this.addButton = (ImageButton) menuView.findViewById(R.id.ib_notepad_add);
		this.moreButton = (ImageButton) menuView.findViewById(R.id.ib_notepad_more);
		this.backButton = (ImageButton) menuView.findViewById(R.id.ib_notepad_back);
		this.titleText = (TextView) menuView.findViewById(R.id.tv_notepad_title);
		
		// The shared title bar shows only the back button here; more is INVISIBLE and keeps its
		// layout space, while menu and add are GONE.
		this.menuButton.setVisibility(View.GONE);
		this.backButton.setVisibility(View.VISIBLE);
		this.addButton.setVisibility(View.GONE);
		this.moreButton.setVisibility(View.INVISIBLE);
		this.titleText.setText(getResources().getString(R.string.notepad_menu_title));
        return menuView;
	}
}
