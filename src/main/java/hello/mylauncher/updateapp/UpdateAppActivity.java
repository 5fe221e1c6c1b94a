/*
 * Shows the list of apps that have downloaded updates and lets the user update them all at once,
 * re-sort them or leave. onCreate builds the views, then loadData reads the preferences and hands
 * LoadAppsTask to a background executor, which calls loadApps. loadApps copies
 * MainActivity.downloadedApps, resolves each entry to an AppInfo tagged with its DownloadInfo,
 * sorts by the stored order and checks incremental-update APKs by MD5. It then posts
 * RefreshListTask, or the empty state, back to the UI handler. The apps, appItems, adapter and
 * loadingView fields are shared with those tasks, and onDestroy clears them, so posted work has to
 * tolerate nulls.
 */
package hello.mylauncher.updateapp;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.fw;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.util.Md5Utils;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.IncrementModel;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.AutoAlphaListViewHeadLayout;
import hello.mylauncher.util.view.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用更新
 */
public class UpdateAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key holding the int order type. Reads fall back to 1 when it is absent, and
     * applySortOrder overwrites it.
     */
    private final String sortKey = "sp_sort_type";
    private TextView titleText;
    private ImageView moreButton = null;
    private ImageView leftButton;

    private AutoAlphaListViewHeadLayout rootLayout;

    private ListView listView = null;
    TextView updateAllText = null;
    /**
     * Overlay menu that starts hidden. The more button toggles it, and touches or back presses
     * close it through hideMenuIfShown.
     */
    View operationMenu;

    private View emptyView;
    LoadingView loadingView;
    UpdateAppAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = AutoAlphaListViewHeadLayout.create(getApplicationContext());
        setContentView(rootLayout);
        // initViews must follow setContentView because it finds views inside rootLayout. It must
        // also run before loadData, so loadingView and emptyView exist when the background task
        // posts its result.
        initViews();
        loadData();
        bindListeners();
        blur(rootLayout, null);
        StatService.onEvent(getBaseContext(), "update_open", "eventLabel");
    }

    private SharedPreferences prefs = null;
    private List<DownloadInfo> apps = null;
    List<AppInfo> appItems = null;

    private void loadData() {
        // prefs is assigned on the UI thread before the task is queued, because loadApps reads it
        // through sortByStoredOrder.
        prefs = getSharedPreferences(fw.h(), 0);
        TaskExecutor.getInstance().execute(new LoadAppsTask(this));
    }

    /**
     * Runs on the executor thread and is synchronized on the activity, so two loads cannot
     * interleave their writes to apps and appItems. UI changes happen only inside runnables posted
     * to the handler.
     */
    final synchronized void loadApps() {
        if (MainActivity.downloadedApps != null && MainActivity.downloadedApps.size() > 0) {
            ItemSource itemSource = LauncherFactory.getItemSource();
            // Iterates over a copy, so later changes to the shared static list do not disturb this
            // loop.
            apps = new ArrayList<>(MainActivity.downloadedApps);
            appItems = new ArrayList<AppInfo>(apps.size());
            for (DownloadInfo downloadInfo : apps) {
                AppInfo appInfo = itemSource.findItemByName(UpdateAppActivity.this, downloadInfo.getAppPackageName());
                // Every listed download starts out marked paused, whatever state it had before.
                downloadInfo.setPaused(true);
                // The tag links each AppInfo back to its DownloadInfo; markDownloadedApks reads it
                // back with a cast.
                appInfo.setTag(downloadInfo);
                appItems.add(appInfo);
            }

            // Sorting happens before the MD5 pass and before the list is shown, so the first
            // display already follows the saved order.
            sortByStoredOrder(appItems);

            markDownloadedApks(appItems);
            getHanlder().post(new RefreshListTask(this));
        } else {
            getHanlder().post(new Runnable() {
                @Override
                public void run() {
                    // As in RefreshListTask: a screen destroyed meanwhile has no loading view.
                    if (loadingView == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 下载完成的apk存在时，与已安装的相比较，如果相同，就是历史apk
     *
     * @param itemList 应用列表
     */
    private void markDownloadedApks(List<AppInfo> itemList) {
        // markDownloadedApks handles only apps whose DownloadInfo has an increment model and whose
        // fileDir names an existing regular file. For those, it hashes the file and compares the
        // hash with the increment's history hash. On a match it records the path and marks
        // validation as successful, and every other case is left unchanged.
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        for (AppInfo appInfo : itemList) {
            DownloadInfo downloadInfo = (DownloadInfo) appInfo.getTag();
            IncrementModel increment = downloadInfo.getIncrement();
            if (increment == null) {
                continue;
            }
            String fileDir = appInfo.getFileDir();
            if (fileDir == null) {
                // 没有找到已下载的APK。
                continue;
            }
            File file = new File(fileDir);
            if (!file.exists() || !file.isFile()) {
                continue;
            }
            // The hash is computed only when none is cached on the AppInfo, because hashing reads
            // the whole file.
            if (appInfo.getSourceMd5() == null) {
                appInfo.setSourceMd5(Md5Utils.fileMd5(appInfo.getFileDir()));
            }
            String localMD5 = appInfo.getSourceMd5();
            L(appInfo.getAppName() + " increment.getHistoryApkMd5() =  " + increment.getHistoryApkMd5() + "    laocalMD5  = " + localMD5);
            if (increment.getHistoryApkMd5() == null || localMD5 == null) {
                continue;
            }
            // Only the history hash is upper-cased before the exact comparison, so for example
            // "ab12…" is compared as "AB12…" against the local value as stored.
            if (increment.getHistoryApkMd5().toUpperCase().equals(localMD5)) {
                // 安装的apk正好是历史apk
                increment.setSourceApkPath(appInfo.getFileDir());
                increment.setValidationSuccess(true);
            }
        }
    }

    /**
     * Adds one inflated row per string in the menu array.
     */
    private void initMenu() {
        operationMenu = findViewById(R.id.operation_menu);
        operationMenu.setVisibility(View.GONE);
        String[] menuItems = getResources().getStringArray(R.array.update_operation_menu);
        LinearLayout contentLayout = (LinearLayout) operationMenu.findViewById(R.id.scroll_content);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        OperationMenuClickListener clickListener = new OperationMenuClickListener(this);
        for (int i = 0; i < menuItems.length; i++) {
            View itemView = layoutInflater.inflate(R.layout.update_operation_item, null);
            TextView menuText = (TextView) itemView.findViewById(R.id.tv_text);
            menuText.setText(menuItems[i]);
            // The row index is kept as the tag, so a single listener instance can tell the rows
            // apart.
            menuText.setTag(i);
            menuText.setOnClickListener(clickListener);
            contentLayout.addView(itemView);
            // Only the third row (index 2) gets the divider-line background.
            if (i == 2) {
                itemView.setBackgroundResource(R.drawable.update_menu_line);
            }
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_ab_title);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        moreButton = (ImageView) findViewById(R.id.btn_right);
        titleText.setText(getString(R.string.update_app_title));
        moreButton.setImageResource(R.drawable.action_bar_more_enabled);
        listView = (ListView) findViewById(R.id.lv_list_view);
        // 添加一个HeadView
        View view = AndroidUtils.inflateView(this, R.layout.update_list_head);
        // The header must be added before setAdapter is called, which happens later in
        // showAppList.
        listView.addHeaderView(view);

        // The update-all text lives in the header, so it is looked up through the list view.
        updateAllText = (TextView) listView.findViewById(R.id.tv_update);
        initMenu();
        loadingView = (LoadingView) AndroidUtils.inflateView(this, R.layout.loading_view);
        // The loading and empty views are stacked over the list at full size and shown or hidden
        // according to the load result.
        rootLayout.addView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // 没有应用界面
        initEmptyView();

    }

    private void initEmptyView() {
        emptyView = View.inflate(getBaseContext(), R.layout.not_data_layout, null);
        rootLayout.addView(emptyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        updateAllText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // 此处监听touch事件
        listView.setOnTouchListener(new HideMenuTouchListener(this));
    }


    /**
     * 创建显示得应用列表
     */
    final void showAppList(List<AppInfo> appList) {
        // An empty or null list shows the empty view, but an adapter is still created and
        // attached.
        if (appList != null && appList.size() >= 1) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter = new UpdateAppAdapter(this, appList);
        listView.setAdapter(adapter);
    }

    private void sortByStoredOrder(List<AppInfo> appList) {
        int orderType = prefs.getInt(sortKey, 1);
        Comparator comparator = ComparatorFactory.createComparator(orderType);
        Collections.sort(appList, comparator);
    }

    /**
     * Sorts in place and saves the order, so the next load orders items the same way through
     * sortByStoredOrder. A null list is neither sorted nor saved.
     */
    final void applySortOrder(List<AppInfo> appList, int orderType) {
        if (appList != null) {
            Collections.sort(appList, ComparatorFactory.createComparator(orderType));
            prefs.edit().putInt(sortKey, orderType).apply();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == updateAllText) {
            // Nothing happens when there are no apps or when the download manager is not set.
            if (apps != null && apps.size() > 0) {
                if (MainActivity.downManager != null) {
                    final ArrayList<DownBean> beans = new ArrayList<>();
                    for (DownloadInfo downloadInfo : apps) {
                        DownBean downBean = downloadInfo.toDownloadTask();
                        beans.add(downBean);
                    }
                    // One download task is built per app before the confirmation dialog opens. The
                    // toast is shown right away, before the user answers.
                    confirmUpdateAll(beans);
                    toast(getString(R.string.update_toast_all_update));
                }
            }
        } else if (moreButton == v) {
            if (operationMenu.getVisibility() == View.VISIBLE) {
                operationMenu.setVisibility(View.GONE);
            } else {
                operationMenu.setVisibility(View.VISIBLE);
            }
        } else if (leftButton == v) {
            this.exit();
        }
    }

    private void confirmUpdateAll(final ArrayList<DownBean> items) {
        View dView = AndroidUtils.inflateView(this, R.layout.dialog_content_type_3);
        Dialog dialog = DialogUtil.createDialog(this, 0, dView);
        TextView contentText = (TextView) dialog.findViewById(R.id.content);
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.check_box);
        Button leftBtn = (Button) dialog.findViewById(R.id.btn_left);
        Button rightBtn = (Button) dialog.findViewById(R.id.btn_right);
        String count = String.valueOf(items.size());
        String text = "同时更新" + count + "款应用，将占用大量网速和流量，是否继续？";
        SpannableString sp = new SpannableString(text);
        // The red span starts at the first occurrence of the count. For example, with 12 apps the
        // text begins with four characters and then "12", so the span covers indices 4 to 6.
        int start = text.indexOf(count);
        int end = start + count.length();
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(sp);
        contentText.setText(text);
        checkBox.setVisibility(View.GONE);
        leftBtn.setText(getString(R.string.dialog_msg_btn_cancel_2));
        rightBtn.setText(getString(R.string.dialog_msg_next));
        // Both buttons share one listener, which receives the dialog and the prepared tasks.
        View.OnClickListener listener = new UpdateConfirmListener(this, dialog, items);
        leftBtn.setOnClickListener(listener);
        rightBtn.setOnClickListener(listener);
        dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the activity itself receives closes the menu before the default handling runs.
        hideMenuIfShown();
        return super.onTouchEvent(event);
    }

    private void exit() {
        finish();
        fadeTransition();
    }

    @Override
    public void onBackPressed() {
        // 隐藏menu
        if (hideMenuIfShown()) {
            return;
        }
        exit();
    }

    @Override
    protected void onDestroy() {
        // Clearing these fields lets tasks that finish late see null, as the empty-state runnable
        // does by checking loadingView.
        super.onDestroy();
        if (adapter != null) {
            adapter.release(true);
            adapter = null;
        }
        if (apps != null) {
            apps.clear();
            apps = null;
        }
        if (appItems != null) {
            appItems.clear();
            appItems = null;
        }
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    /**
     * Returns true only when it actually hid the menu, so callers know whether the event was used
     * up.
     */
    public boolean hideMenuIfShown() {
        if (operationMenu != null && operationMenu.getVisibility() == View.VISIBLE) {
            operationMenu.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics libraries are told about resume here and pause in onPause, so each resume
        // is paired with a pause.
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    final void transitionIn() {
        this.overridePendingTransition(R.anim.translate_100_0, R.anim.translate_0__100);
    }

    private void fadeTransition() {
        overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
    }
}
