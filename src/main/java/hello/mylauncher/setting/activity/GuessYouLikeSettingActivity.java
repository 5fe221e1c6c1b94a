/*
 * Collects the user's gender, age, constellation and hobbies for the guess-you-like screen. On
 * creation, values are restored from the private preferences file "guess_you_like_set_data" and
 * from the LayoutConfig singleton, whose column, row and spacing fields carry gender, age and
 * constellation. The back key and the left title button both lead to backToLauncherSettings. That
 * method opens LauncherSettingActivity, writes every value to LayoutConfig and to preferences,
 * hands them to an async repository as a ConfigInfo, and finishes. hobbyViews keeps the hobby
 * views in resource order, so a view's list index is the hobby id that gets saved.
 */
package hello.mylauncher.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.LayoutConfig;
import hello.mylauncher.setting.adapter.OptionAdapter;
import hello.mylauncher.util.view.AutoAlphaHeadLayout;
import hello.mylauncher.util.view.SelectedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你喜欢设置界面 用于收集用户的基本信息
 */
public class GuessYouLikeSettingActivity extends BaseActivity {
	// 年龄
	private SeekBar ageSeekBar = null;
	// 性别
	private Spinner genderSpinner = null;
	// 星座
	private Spinner constellationSpinner = null;
	// 兴趣布局
	private LinearLayout hobbyLayout;
	// 年龄文本
	TextView ageText = null;
	// 标题
	private TextView titleView;
	// 左侧按钮
	private ImageView leftButton;
	// 右侧按钮
	private ImageView rightButton;
	
	/**
	 * Filled by addHobbyItems in the order of R.array.setting_hobby_list; saveSettings reads each
	 * view's selected state back by that index.
	 */
	private List<SelectedTextView> hobbyViews = null;
	
	/**
	 * Must be assigned in onCreate before initViews runs, because initViews and addHobbyItems read
	 * the saved values from it.
	 */
	private SharedPreferences prefs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 不显示程序标题.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The inflated content is placed inside an AutoAlphaHeadLayout, and that wrapper, not the
		// inflated view, becomes the content view and the blur target.
		View view = View.inflate(this,
				R.layout.activity_setting_guess_you_like_main, null);
		// 加入包含自定义的标题栏的布局
		AutoAlphaHeadLayout headLayout = AutoAlphaHeadLayout.create(this);
		headLayout.addView(view);
		// 离线数据存储
		prefs = getSharedPreferences("guess_you_like_set_data", Context.MODE_PRIVATE);
		setContentView(headLayout);
		// 初始化UI
		initViews();
		// 年龄选择监听器
		setAgeListener();
		// 对背景进行模糊处理
		blur(headLayout, null);
	}
	
	// 初始化UI
	private void initViews() {
		ageSeekBar = (SeekBar) findViewById(R.id.sb_age);
		ageText = (TextView) findViewById(R.id.tv_age);
		genderSpinner = (Spinner) findViewById(R.id.spinner_setting_gender);
		constellationSpinner = (Spinner) findViewById(R.id.spinner_setting_constellation);
		hobbyLayout = (LinearLayout) findViewById(R.id.ll_setting_user_info_interest);
		
		// 初始化标题栏
		titleView = (TextView) findViewById(R.id.tv_ab_title);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		titleView.setText(getString(R.string.setting_user_info_title));
		rightButton.setVisibility(View.GONE);
		
		hobbyViews = new ArrayList<SelectedTextView>();
		
		// 返回“设置”--》“个性设置”
		GuessYouLikeBackListener listener = new GuessYouLikeBackListener(this);
		leftButton.setOnClickListener(listener);
		
		// 加载性别设置下拉列表
		List<String> genders = new ArrayList<String>();
		genders.add(getResources().getString(
				R.string.setting_guess_you_like_msg_4));
		genders.add(getResources().getString(
				R.string.setting_guess_you_like_msg_5));
		// The stored value is 1 or 2, copied from LayoutConfig columns by saveSettings. A value of
		// 1, or a missing key (default 1), selects the first gender entry; any other value selects
		// the second.
		int gender = prefs.getInt("gender", 1);
		OptionAdapter genderAdapter = new OptionAdapter(this, genders);
		genderSpinner.setAdapter(genderAdapter);
		if (gender == 1) 
			genderSpinner.setSelection(0);
		else
			genderSpinner.setSelection(1);
		
		// 加载年龄拖动控件
		// 当前年龄
		int age = LayoutConfig.getInstance().getRows();
		// A nonzero row count already held in LayoutConfig wins over the stored age. Only when it
		// is 0 is the preference used, defaulting to 18.
		if (age == 0) {
			age = prefs.getInt("age", 18);
		}
		// The same number drives both the seek bar and the label, e.g. 18 shows "18岁".
		ageSeekBar.setProgress(age);
		ageText.setText(age + "岁");
		
		// 加载星座设置下拉列表
		int star = prefs.getInt("star", 0);
		// The stored constellation value is a spinner position; the default 0 selects the first
		// entry of R.array.setting_constellation_list.
		String[] stars = getResources().getStringArray(R.array.setting_constellation_list);
		OptionAdapter starAdapter = new OptionAdapter(this, stars);
		constellationSpinner.setAdapter(starAdapter);
		constellationSpinner.setSelection(star);
		
		// 添加兴趣列表
		addHobbyItems(getResources().getStringArray(R.array.setting_hobby_list));
	}
	
	/**
	 * 返回到“设置”--》“个性设置”
	 */
	final void backToLauncherSettings() {
		// The settings screen is started before saving and finishing. The
		// overridePendingTransition call that follows applies the slide to this finish.
		Intent intent = new Intent(this.getApplicationContext(),
				LauncherSettingActivity.class);
		startActivity(intent);
		// 保存设置
		saveSettings();
		finish();
		// 过渡动画
		applyExitTransition();
	}
	
	/*
	 * 保存设置
	 */
	private void saveSettings() {
		// 保存到布局配置对象
		LayoutConfig layoutConfig = LayoutConfig.getInstance();
		
		// 性别
		if (genderSpinner.getSelectedItemPosition() == 0) {
			// Spinner position 0 is stored as 1 and position 1 as 2, which is the mapping
			// initViews reverses on the next launch.
			layoutConfig.setColumns(1);
		} else {
			layoutConfig.setColumns(2);
		}
		// 年龄
		layoutConfig.setRows(ageSeekBar.getProgress());
		// 星座
		layoutConfig.setSpacing(constellationSpinner.getSelectedItemPosition());
		
		// 兴趣
		int size = hobbyViews.size();
		// Builds a list of selected indices and a comma-joined string. A comma follows each
		// selected index unless that index is the last hobby. For example, selecting 0 and 2 out
		// of six hobbies gives "0,2,", while selecting 1 and 5 gives "1,5".
		List<Integer> selectedHobbies = new ArrayList<Integer>();
		StringBuffer sBuffer  = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (hobbyViews.get(i).isSelected()) {
				selectedHobbies.add(i);
				if (i == size -1) {
					sBuffer.append(i);
				} else
					sBuffer.append(i + ",");
			}
		}
		// These are the keys initViews and addHobbyItems read back on the next creation of this
		// screen.
		prefs.
		edit().
		putInt("gender", layoutConfig.getColumns()).
		putInt("age", layoutConfig.getRows()).
		putInt("star", layoutConfig.getSpacing()).
		putString("hobby", sBuffer.toString()).
		apply();
		
		// 保存兴趣列表
		layoutConfig.setSelectedIds(selectedHobbies);
		
		// 上传数据
		ConfigInfo configInfo = new ConfigInfo("http://xml.example/zhuomian/v1/collect.php", null, null);
		configInfo.setEnabled(false);
		List<ConfigInfo.ConfigItem> list = new ArrayList<ConfigInfo.ConfigItem>();
		// The uploaded items repeat the stored values, with hobby sent as the same comma string.
		list.add(new ConfigInfo.ConfigItem("age", String.valueOf(layoutConfig.getRows())));
		list.add(new ConfigInfo.ConfigItem("gender", String.valueOf(layoutConfig.getColumns())));
		list.add(new ConfigInfo.ConfigItem("star", String.valueOf(layoutConfig.getSpacing())));
		list.add(new ConfigInfo.ConfigItem("hobby", sBuffer.toString()));
		configInfo.setItems(list);
		LauncherFactory.getAsyncRepository(4).getAsync(
				configInfo, null);
	}

	/**
	 * 添加兴趣多选框
	 * @param hobbies 兴趣名称列表
	 */
	private void addHobbyItems(String[] hobbies) {
		// An empty stored string leaves strs null, so nothing is preselected. String.split drops
		// trailing empty strings, so "0,2," yields just "0" and "2".
		String str = prefs.getString("hobby", "");
		String[] strs = null;
		if (!str.equals(""))
			strs = str.split(",");
		
		SelectedTextClickListener listener = new SelectedTextClickListener(this);
		// 添加兴趣列表
		int size = hobbies.length;
		//每行3项数据
		int count = 3;
		//补余数
		int extendNum = (size / count + 1) * count - size;
		// extendNum, computed just above, counts the blank cells that pad the last row. With 10
		// hobbies it is (10/3+1)*3-10 = 2. With 9 it is 3, meaning every row is already full, so
		// no padding is added.
		int row = 0;
		LinearLayout itemLayout = null;
		for (int i = 0; i < size; i++) {
			//每行生成新的线性布局
			if (i % count == 0) {
				row++;
				
				itemLayout = new LinearLayout(getApplicationContext());
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);
				itemLayout.setPadding(
						(int)getResources().getDimension(R.dimen.notepad_padding), 
						(int)getResources().getDimension(R.dimen.notepad_padding), 
						(int)getResources().getDimension(R.dimen.notepad_padding), 
						0);
				//添加到兴趣布局容器中
				hobbyLayout.addView(itemLayout);
			}
			SelectedTextView hobbyView = new SelectedTextView(
					getApplicationContext());
			hobbyView.setText(hobbies[i]);
			hobbyView.setTextColor(0xFFFFFFFF);
			hobbyView.setBackgroundResource(R.drawable.setting_user_info_interst_normal);
			hobbyView.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives every cell an equal share of its row, i.e. a third when
			// the row is full or padded.
			LayoutParams layoutParams = new LayoutParams(
		    		0,
		    		(int)getResources().getDimension(R.dimen.setting_user_info_interest_height),
		    		1);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
		    hobbyView.setLayoutParams(layoutParams);
			hobbyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			hobbyView.setOnClickListener(listener);
			if (itemLayout == null)
				itemLayout = new LinearLayout(getApplicationContext());
			//恢复记忆中的数据
			if (strs != null && strs.length > 0) {
				// A hobby is preselected when its index, as a string, appears among the saved ids.
				for (String ss : strs) {
					if (ss.equals(String.valueOf(i))) {
						hobbyView.setSelected(true);
						break;
					}
				}
			}
			
			// Added to hobbyViews in loop order, so the list index equals i and matches the ids
			// saveSettings writes.
			hobbyViews.add(hobbyView);
			itemLayout.addView(hobbyView);
			//判断最后一行缺少数据（产生空白位置）
			if (i == size - 1 && extendNum != 3) {
				for (int j = 0; j < extendNum ; j++) {
					TextView hv = new TextView(getApplicationContext());
					hv.setBackgroundColor(0x00000000);
					LayoutParams layoutParams1 = new LayoutParams(
				    		0,
				    		(int)getResources().getDimension(R.dimen.setting_user_info_interest_height),
				    		1);
					layoutParams1.leftMargin = 10;
					layoutParams1.rightMargin = 10;
				    hv.setLayoutParams(layoutParams1);
					if (itemLayout != null) {
						itemLayout.addView(hv);
					}
				}
				
				break;
			}
		}
	}
	
	/**
	 * 监听器设置
	 */
	private void setAgeListener() {
		ageSeekBar.setOnSeekBarChangeListener(new AgeSeekBarListener(this));
	}

	/**
	 * The back key goes through the same path as the left button, so it also saves and uploads the
	 * settings.
	 */
	@Override
	public void onBackPressed() {
		// 按返回键，回到“设置”----》“个性设置”
		backToLauncherSettings();
	}
	
	/*
	 * 事件分析 (non-Javadoc)
	 * 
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
	 * 事件分析 (non-Javadoc)
	 * 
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
	
	// 过渡动画
	private void applyExitTransition() {
		overridePendingTransition(R.anim.translate__100_0,
				R.anim.translate_0_100);
	}
}
