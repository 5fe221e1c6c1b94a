/*
 * Shows the other-settings page, which has a message-hint toggle and a language spinner, both
 * restored from PreferenceUtils values. initViews binds the views once from the inflated layout.
 * refreshViews re-applies the strings, the toggle icon and the adapter, null-checking each view
 * first. The toggle title's clicks go to OtherSettingSwitchListener and spinner selections go to
 * LanguageSelectListener. Back navigation returns to LauncherSettingActivity.
 */
package hello.mylauncher.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.setting.adapter.OptionAdapter;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;

/**
 * 其他设置界面
 */
public class OtherSettingActivity extends BaseActivity {
    // 消息面板部件
    private RelativeLayout messageLayout = null;
    // 消息标题
    private TextView messageHintTitle;
    // 消息是否显示图标
    ImageView messageHintIcon;
    // 语言
    private TextView languageLabel = null;
    // 语言设置
    private Spinner languageSpinner = null;
	private OptionAdapter languageAdapter;
	
	// 标题
	private TextView titleView;
	// 左侧按钮
	private ImageView leftButton;
	// 右侧按钮
	private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示程序标题.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.activity_setting_other_main, null);
        //加入包含自定义的标题栏的布局
        AutoAlphaHeadLayout headLayout = AutoAlphaHeadLayout.create(this);
        headLayout.addView(view);
        //放入当前用户视图中
        setContentView(headLayout);
        //初始化UI
        initViews();
        //对背景进行模糊处理
        blur(headLayout, null);
    }

    /*
     * -----添加消息显示
     */
    private void initViews() {
    	messageLayout = (RelativeLayout) findViewById(R.id.rl_message_validation);
    	// Looked up inside messageLayout, because tv_title and iv_operation are also the ids used
    	// by the launcher option rows.
    	messageHintTitle = (TextView) messageLayout.findViewById(R.id.tv_title);
    	messageHintIcon = (ImageView) messageLayout.findViewById(R.id.iv_operation);
    	//设置文本区域的高度
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				(int) getResources().getDimension(R.dimen.setting_item_single_line_height));
		messageHintTitle.setLayoutParams(params);
		
		// 开启、关闭图标
		if (PreferenceUtils.getBoolean(getApplicationContext(), "message_hint", true)) {
			messageHintIcon.setImageResource(R.drawable.setting_open);
		} else {
			messageHintIcon.setImageResource(R.drawable.setting_close);
		}
		// Only the title receives the click listener; no listener is set on the icon here.
		messageHintTitle.setOnClickListener(new OtherSettingSwitchListener(this));
		
    	// ----------添加语言设置
        languageLabel = (TextView) findViewById(R.id.tv_language);
		languageLabel.setText(R.string.setting_other_msg_2);
		messageHintTitle.setText(getString(R.string.setting_other_msg_1));
		languageSpinner = (Spinner) findViewById(R.id.spinner_language);
		// On the first call the adapter is always null, so the spinner gets a new adapter built
		// from R.array.setting_language_list.
		if (languageAdapter == null) {
			String[] temp = getResources().getStringArray(R.array.setting_language_list);
			languageAdapter = new OptionAdapter(getApplicationContext(), temp);
			languageSpinner.setAdapter(languageAdapter);
		}
		
		// 当前已经有设定的语言值
		int result = PreferenceUtils.getInt(this.getApplicationContext(), "other_language", -1);
		if (result != -1) {
			languageSpinner.setSelection(result);
		}
		if (languageSpinner != null) {
			languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
		}
		
		//初始化标题栏
		titleView = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleView.setText(getString(R.string.setting_other_title));
		rightButton.setVisibility(View.GONE);
		
		// 返回“设置”--》“个性设置”
		BackClickListener listener = new BackClickListener(this);
		leftButton.setOnClickListener(listener);
    }
    
    /**
     * 刷新界面
     */
    void refreshViews() {
    	// ----------消息显示
    	// 开启、关闭图标
		if (PreferenceUtils.getBoolean(getApplicationContext(), "message_hint", true) && 
				messageHintIcon!= null) {
			// Uses the same preference and default as initViews. The null checks allow this to run
			// even when initViews never bound the views.
			messageHintIcon.setImageResource(R.drawable.setting_open);
		} else if(messageHintIcon != null) {
			messageHintIcon.setImageResource(R.drawable.setting_close);
		}
		
		// ----------语言设置
        if (languageLabel != null)
        languageLabel.setText(R.string.setting_other_msg_2);
        if (messageHintTitle != null)
		messageHintTitle.setText(getString(R.string.setting_other_msg_1));
		// An existing adapter is kept and only notified, so the spinner redraws its rows from the
		// same adapter object.
		if (languageAdapter == null) {
			String[] temp = getResources().getStringArray(R.array.setting_language_list);
			languageAdapter = new OptionAdapter(getApplicationContext(), temp);
			if (languageSpinner != null) {
				languageSpinner.setAdapter(languageAdapter);
			}
		} else {
			languageAdapter.notifyDataSetChanged();
		}
		
		//Title
		if (titleView != null) {
			titleView.setText(getString(R.string.setting_other_title));
			
		}
		if (rightButton != null) {
			rightButton.setVisibility(View.GONE);
		}
    }

	/**
	 * 返回到“设置”--》 “个性设置”
	 */
	final void backToLauncherSettings() {
		// Returns to LauncherSettingActivity rather than the main settings screen, then finishes
		// with the exit slide.
		Intent intent = new Intent(this.getApplicationContext(), LauncherSettingActivity.class);
		startActivity(intent);
		finish();
		//过渡动画
		applyExitTransition();
	}
	
	
	@Override
	public void onBackPressed() {
		//按返回键，回到“设置”----》“个性设置”
		backToLauncherSettings();
	}
	
	/*
	 * 事件分析
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//百度分析
		StatService.onResume(this);
		//友盟分析
		b_2.b(this);
	}

	/*
	 * 事件分析
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//百度分析
		StatService.onPause(this);
		//友盟分析
		b_2.a(this);
	}
	
	//过渡动画
	private void applyExitTransition() {
		overridePendingTransition(R.anim.translate__100_0, R.anim.translate_0_100);
	}
	
}
