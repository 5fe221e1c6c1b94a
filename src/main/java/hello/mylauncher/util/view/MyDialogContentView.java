/*
 * Builds the body of a dialog from an inflated frame that holds a title bar with an icon, a
 * content area and a row of up to four buttons. The constructor inflates the frame and then binds
 * the child views, and every setter afterwards writes straight into one of those bound views. The
 * positive and negative setters share views with the numbered setters: positive drives button3 and
 * negative drives button1, so the last call on a view sets its text and listener. Children passed
 * to the one-argument addView go into the content area, not beside the frame.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hello.mylauncher.R;

/**
 * 该类只作为MyDialog 窗口中的主要layout，不能作为外部其他类的的主布局
 * */
public final class MyDialogContentView extends LinearLayout {

	/**
	 * Root of the inflated frame and this layout's own direct child; its background is cleared
	 * when the buttons are hidden.
	 */
	private View frameworkView = null;

	private LinearLayout bottomLayout = null;

    TextView title;

	ImageView icon;

	LinearLayout contentLayout;

	Button button1;

	Button button2;

	Button button3;
	
	// 只有4个按钮时使用
	Button button0 = null;
	
	/**
	 * Container for all the buttons, shown or hidden as one unit by setAllButtonVisibility.
	 */
	private View buttonLayout = null;

	/**
	 * setTitleVisible toggles this container rather than the title TextView alone.
	 */
	private LinearLayout topLayout;

	public MyDialogContentView(Context context) {
		super(context);

		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root is not attached until the next line adds it.
		frameworkView = factory.inflate(R.layout.dialog_content_framewrok, null);
		// The three-argument addView is used because the one-argument form is overridden to add
		// into contentLayout, which is still null at this point and would throw.
		addView(frameworkView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Must come after the addView above, because findViewById only searches views already
		// attached under this layout.
		bindViews();
	}

	private void bindViews() {
		icon = (ImageView) findViewById(R.id.iv_sign);
		title = (TextView) findViewById(R.id.tv_title);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
		button1 = (Button) findViewById(R.id.btn_dialog_button_1);
		button2 = (Button) findViewById(R.id.btn_dialog_button_2);
		button3 = (Button) findViewById(R.id.btn_dialog_button_3);
		button0 = (Button) findViewById(R.id.btn_dialog_button_0);
		
		buttonLayout = findViewById(R.id.dialog_button_layout);
		
		topLayout = (LinearLayout) findViewById(R.id.dialog_top);
		
		bottomLayout = (LinearLayout) findViewById(R.id.dialog_bttom);
		
	}

	/**
	 * @param visibility 只能使用 VISIBLE 或 GONE 
	 * */
	public void setAllButtonVisibility(int visibility) {
		// Background resource 0 removes the frame's background whatever visibility is passed, so
		// showing the buttons again does not bring that background back.
		buttonLayout.setVisibility(visibility);
		frameworkView.setBackgroundResource(0);
	}

	public void setIcon(int icon_resourceID) {
		icon.setImageResource(icon_resourceID);
	}

	/**
	 * @param visibility 只能使用 VISIBLE 或 GONE 
	 * */
	public void setIconVisible(int visibility) {
		icon.setVisibility(visibility);
	}

	public void setIcon(Drawable icon) {
		this.icon.setImageDrawable(icon);
	}

	public void setTitle(int titletext_resourceID) {
		title.setText(titletext_resourceID);
	}

	public void setTitle(String titletext) {
		title.setText(titletext);
	}

	/**
	 * 
	 * @param visibility 只能使用 VISIBLE 或 GONE 
	 */
	public void setTitleVisible(int visibility) {
		topLayout.setVisibility(visibility);
	}


	/**
	 * Positive maps to button3, the same view as setButton_3; each call overwrites its text and
	 * listener and makes it visible.
	 */
	public void setPositiveButton(String buttonText1, View.OnClickListener onClickListener1) {

		this.button3.setText(buttonText1);
		
		this.button3.setVisibility(View.VISIBLE);
		
		this.button3.setOnClickListener(onClickListener1);
	}

	/**
	 * Negative maps to button1, the same view as setButton_1.
	 */
	public void setNegativeButton(String buttonText2, View.OnClickListener onClickListener2) {

		this.button1.setText(buttonText2);
		
		this.button1.setVisibility(View.VISIBLE);
		
		this.button1.setOnClickListener(onClickListener2);
	}

	public void setPositiveButton(int buttonText_ResID1, View.OnClickListener onClickListener1) {
		
		this.button3.setText(buttonText_ResID1);
		
		this.button3.setVisibility(View.VISIBLE);
		
		this.button3.setOnClickListener(onClickListener1);
	}

	public void setNegativeButton(int buttonText_ResID2, View.OnClickListener onClickListener2) {
		
		this.button1.setText(buttonText_ResID2);
		
		this.button1.setVisibility(View.VISIBLE);
		
		this.button1.setOnClickListener(onClickListener2);
	}
	
	public void setButton_1(String buttonText, View.OnClickListener onClickListener) {
		
		this.button1.setText(buttonText);
		
		this.button1.setVisibility(View.VISIBLE);
		
		this.button1.setOnClickListener(onClickListener);
	}

	/**
	 * Sets the listener before the visibility, unlike the other setters; the end state is the
	 * same.
	 */
	public void setButton_2(String buttonText, View.OnClickListener onClickListener) {
		
		this.button2.setText(buttonText);
		
		this.button2.setOnClickListener(onClickListener);
		
		this.button2.setVisibility(View.VISIBLE);
	}

	public void setButton_3(String buttonText, View.OnClickListener onClickListener) {
		
		this.button3.setText(buttonText);
		
		this.button3.setVisibility(View.VISIBLE);
		
		this.button3.setOnClickListener(onClickListener);
	}
	
	/**
	 * button0 is the fourth button, bound from btn_dialog_button_0 like the others and hidden or
	 * shown the same way.
	 */
	public void setButton_0(String buttonText, View.OnClickListener onClickListener) {
		
		this.button0.setText(buttonText);
		
		this.button0.setVisibility(View.VISIBLE);
		
		this.button0.setOnClickListener(onClickListener);
	}

	public void setButton_1(int buttonText_ResID, View.OnClickListener onClickListener) {
		
		this.button1.setText(buttonText_ResID);
		
		this.button1.setVisibility(View.VISIBLE);
		
		this.button1.setOnClickListener(onClickListener);
	}

	public void setButton_2(int buttonText_ResID, View.OnClickListener onClickListener) {
		
		this.button2.setText(buttonText_ResID);
		
		this.button2.setOnClickListener(onClickListener);
		
		this.button2.setVisibility(View.VISIBLE);
	}

	public void setButton_3(int buttonText_ResID, View.OnClickListener onClickListener) {
		
		this.button3.setText(buttonText_ResID);
		
		this.button3.setVisibility(View.VISIBLE);
		
		this.button3.setOnClickListener(onClickListener);
	}
	
	public void setButton_0(int buttonText_ResID, View.OnClickListener onClickListener) {
		
		this.button0.setText(buttonText_ResID);
		
		this.button0.setVisibility(View.VISIBLE);
		
		this.button0.setOnClickListener(onClickListener);
	}

	@Override
	public void addView(View childView) {
		// Redirects single-view additions into the content area, so a caller adds the dialog body
		// with addView(view).
		this.contentLayout.addView(childView);
	}

	/**
	 * @param buttonIndex 1~3 对应 button1~button3，4 对应 button0
	 * @param drawableResID 按钮样式的drawable id
	 * */
	public void setButtonStyle(int buttonIndex, int drawableResID) {
		
		// Index 4 selects button0, not a fifth button; for example setButtonStyle(4, id) restyles
		// button0, while 0 or 5 fall to default and change nothing.
		switch (buttonIndex) {
		
		case 1:
			
			this.button1.setBackgroundResource(drawableResID);
			
			break;
	
		case 2:

			this.button2.setBackgroundResource(drawableResID);
			
			break;
		case 3:

			this.button3.setBackgroundResource(drawableResID);
			
			break;
		case 4:

			this.button0.setBackgroundResource(drawableResID);
			
			break;
		default:
			break;
		}
	}
	
}
