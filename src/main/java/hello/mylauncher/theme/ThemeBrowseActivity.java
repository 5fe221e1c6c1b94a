/*
 * A screen for browsing downloadable themes in a cover-flow gallery, downloading the selected one
 * and applying it. onCreate wires up the views and listeners, then loadThemes requests the list
 * asynchronously, and ThemeListCallback posts its results back through the handler. Each theme's
 * count field acts as a state: 0 means not downloaded, 2 downloading, 1 downloaded and verified,
 * and 4 shows as installing. Both the download button's click handling and its label switch on
 * this state. Background threads (DownloadTask, SelectThemeRunnable) change the state and then
 * post updateButton, and a successful apply opens wallpaper cropping, whose result triggers the
 * launcher restart and finish.
 */
package hello.mylauncher.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.WallpaperCropActivity;
import com.android.launcher3.Workspace;
import com.android.launcher3.fw;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.ArticleListParser;
import hello.mylauncher.down.util.Downloader;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.SettingsModel;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Md5Util;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 浏览主题
 */
public class ThemeBrowseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Package-private because ThemeItemClickListener reads the selected position and item
	 * directly.
	 */
	GalleryFlow gallery = null;
	private TextView downloadButton = null;
	private ThemeGalleryAdapter adapter = null;
	/**
	 * Static, so it is shared across instances; onCreate clears it, and so does a successful
	 * launch of the crop screen.
	 */
	public static boolean isThemeUpdating = false;
	private TextView titleView;

	private RelativeLayout emptyView;
	private LinearLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View viewRoot = View.inflate(getBaseContext(),
				R.layout.activity_theme_browse_main, null);
		setContentView(viewRoot);

		isThemeUpdating = false;
		
		initViews();
		bindListeners();
		loadThemes();
		StatService.onEvent(this, "theme_open",
                "eventLabel", 1);
		
		blur(viewRoot, null);
	}

	private void initViews() {
		gallery = (GalleryFlow) findViewById(R.id.gallery_flow);
		titleView = (TextView) findViewById(R.id.tv_title);
		downloadButton = (TextView) findViewById(R.id.tv_btn_down);

		emptyView = (RelativeLayout) findViewById(R.id.rl_not_data);
		contentView = (LinearLayout) findViewById(R.id.content);

		// The view starts in the content state. The empty view is pre-filled with the
		// network-error text and image, so an empty list and an error both show that message.
		showContentState();
		showNetworkError();
	}

	private void showNetworkError() {
		TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_not_network);
		ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_not_data);
		tvEmpty.setText(R.string.not_network);
		ivEmpty.setImageResource(R.drawable.not_network);
	}
	
	void showEmptyState(){
		emptyView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	void showContentState(){
		emptyView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		// The whole empty view acts as a retry button.
		emptyView.setOnClickListener(new RetryClickListener(this));
		downloadButton.setOnClickListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(new ThemeItemClickListener(this));
	}

	void loadThemes(){
		// ThemeListCallback receives the parsed list and performs every UI change by posting
		// runnables to this activity's handler.
		LauncherFactory.getAsyncRepository(4).getAsync(new ConfigInfo("http://xml.launcher.example/zhuomian/v1/theme.php",
				StoragePaths.THEME_DIR,new ArticleListParser()), new ThemeListCallback(this));
	}

	void setThemes(List<SettingsModel> themes){
		// A retry builds a fresh adapter, replacing the previous one; onDestroy clears only the
		// latest.
		adapter = new ThemeGalleryAdapter(this, themes);
		gallery.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item from the gallery rather than from position; both refer to the newly
		// selected entry.
		SettingsModel theme = (SettingsModel) gallery.getSelectedItem();
		updateButton(theme);
		// The adapter refreshes its views only when the position actually changes.
		adapter.setSelectedPosition(position);
		titleView.setText(theme.getName());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			// Null when nothing is selected, for example before any list has loaded.
			SettingsModel theme = (SettingsModel) gallery.getSelectedItem();
			if (theme == null)
				return;
			// 0 starts a download, 1 installs on a new thread, 2 and 4 only ask the user to wait,
			// and any other value does nothing.
			switch (theme.getCount()) {
			case 0:
				downloadButton.setText(R.string.theme_msg_downloading);
				StatService.onEvent(this, "theme_down",
                        "eventLabel", 1);
				new Thread(new DownloadTask(theme)).start();
				break;
			case 1:
				toast(getString(R.string.theme_msg_start_install));
				new Thread(new SelectThemeRunnable(this, theme)).start();
				break;
			case 2:
				toast(getString(R.string.theme_msg_waiting));
				break;
			case 4:
				toast(getString(R.string.theme_msg_please_wait));
				break;
			}
		}
	}

	/**
	 * 应用壁纸
	 */
	void applyWallpaper() {
		// Reached through the handler after a successful apply. It passes the theme's
		// wallpaper.jpg path to WallpaperCropActivity with updateWallpaper set and expects a
		// result under request code 20015.
		try {
			Intent intenta = new Intent(this, WallpaperCropActivity.class);

			intenta.putExtra("updateWallpaper", true);
			File file = ThemeStores.getStore(this).getThemeFile("wallpaper.jpg");
			intenta.putExtra("file", file.getAbsolutePath());

			logMessage("updateWorkspace = " + file.getAbsolutePath());
			
			this.startActivityForResult(intenta, 20015);
			isThemeUpdating = false;
		} catch (Exception e2) {
			e2.printStackTrace();
			// Failures only produce a toast; with no crop result, onActivityResult never schedules
			// the restart.
			ToastUtil.show(ThemeBrowseActivity.this, "主题更换出现异常！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its request code and even a cancel, schedules the restart and
		// finish 100 ms later.
		getHanlder().postDelayed(new FinishRunnable(this), 100);
	}

	/**
	 * Runs on its own thread for each download click. It saves the file to
	 * THEME_DIR/zip/<type>.zip; the count then becomes 1 only when the file's MD5 matches the
	 * theme's summary, otherwise 0, and a button refresh is posted.
	 */
	private class DownloadTask implements Runnable {
		private SettingsModel theme;

		public DownloadTask(SettingsModel theme) {
			this.theme = theme;
		}

		@Override
		public void run() {
			// verifyMd5 still runs after a failed download, so its result alone decides the final
			// count.
			download(theme);

			if (verifyMd5(theme)) {
				logMessage("theme verifyMd5 success");
				theme.setCount(1);
			} else {
				logMessage("theme verifyMd5 failure");
				theme.setCount(0);
			}

			updateButtonLater(theme);
		}

		private void download(SettingsModel theme) {
			// State 2 makes further clicks show the wait message and makes the label read
			// downloading.
			theme.setCount(2);
			String url = theme.getIcon();
			BufferedOutputStream output = null;
			try {
				logMessage("theme download start");
				InputStream in = Downloader.openConnection(url).getInputStream();
				// The file name is keyed by theme type, and verifyMd5 rebuilds exactly this path
				// to check the file.
				File file = FileManager.getInstance().getFile(StoragePaths.THEME_DIR + "/zip", theme.getType() + ".zip");
				output = new BufferedOutputStream(new FileOutputStream(file));

				int count;
				byte data[] = new byte[2048];

				while ((count = in.read(data)) != -1) {
					output.write(data, 0, count);
					logMessage("theme downloading len " + count);
				}
				logMessage("theme downloading end");
				output.flush();
				in.close();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure resets the state to 0; the MD5 step afterwards may set it again.
				theme.setCount(0);
			}finally{
				// Closes output on the exception path as well; a second close after the normal
				// close is harmless.
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private boolean verifyMd5(SettingsModel theme) {
			File file = FileManager.getInstance().getFile(StoragePaths.THEME_DIR + "/zip", theme.getType() + ".zip");
			// A missing file counts as a failed verification.
			if (null == file) {
				return false;
			}
			String md5 = Md5Util.fileMd5(file.getAbsolutePath());
			// The comparison ignores case, and a null hash or null summary always fails it.
			if (md5 != null && theme.getSummary() != null
					&& md5.toLowerCase().equals(theme.getSummary().toLowerCase())) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void restartLauncher(Context context) {
		fw.a().d().c();
		MainActivity mInstance = MainActivity.instance;
		// The workspace step is skipped when MainActivity.instance or its workspace is null.
		if (null != mInstance) {
			Workspace mWorkspace = mInstance.H();
			if (null != mWorkspace) {
				mWorkspace.O();
			}
		}

		// Brings MainActivity to the front, then broadcasts the refresh action so that receivers
		// reload.
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);

		context.sendBroadcast(new Intent(
				"hello_mylauncher_receiver_refresh"));
	}

	void updateButtonLater(SettingsModel theme) {
		// Background threads call this instead of updateButton so that the views change only
		// through the handler.
		getHanlder().post(new ShowDetailRunnable(this, theme));
	}

	void updateButton(SettingsModel theme){
		// An identity check: only the currently selected theme's label changes. Other themes get
		// their label when onItemSelected picks them.
		if (gallery.getSelectedItem() == theme) {
			switch (theme.getCount()) {
			case 0:
				// The download label has the theme's description appended in parentheses.
				downloadButton.setText(getString(R.string.theme_msg_download)+ "(" + theme.getDescription() + ")");
				break;
			case 1:
				downloadButton.setText(R.string.theme_msg_install);
				break;
			case 2:
				downloadButton.setText(R.string.theme_msg_downloading);
				break;
			case 4:
				downloadButton.setText(R.string.theme_msg_installing);
				break;
			}
			// The enabled flag overrides any state label, so the applied theme always reads as in
			// use.
			if (theme.isEnabled()) {
				downloadButton.setText(R.string.theme_msg_use);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu and Umeng analytics are paired with onPause below to track session time.
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes the activity and then plays the alpha enter animation instead of the
		// default transition.
		exitWithAnimation();
	}
	
	private void exitWithAnimation() {
		finish();
		startAlphaEnterAnimation();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's items and drops the reference once the activity is destroyed.
		if(adapter != null) {
			adapter.clear();
			adapter = null;
		}
	}
}
