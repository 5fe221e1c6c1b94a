/*
 * Runs a three-step first-launch guide that lets the user mark frequently used apps for the
 * desktop. `onCreate` may first open the usage-access settings, then shows step one and loads
 * items into `recentApps` through RecentAppsLoadCallback. It then builds `appList` from recently
 * used apps topped up with an asset list, removes duplicates and caps it at 16. With more than 8
 * apps, `start` shows a grid whose shared `selected` flags GuideAppClickListener toggles;
 * otherwise it jumps to `next`. `next` shows step three, records the picked packages and hands off
 * to MainActivity or finishes; a "close_self_receiver" broadcast also closes the activity.
 */
package hello.mylauncher.guide.newguide;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.launcher3.LauncherModel;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.guide.newguide.adapter.RecentlyGridAdapter;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.AndroidUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GuideNewActivity extends BaseActivity {

    /**
     * 引导 第二步 继续按钮
     */
    Button nextButton;
    /**
     * 常用应用
     */
    private GridView appGrid;
    /**
     * 常用应用列表
     */
    private List<AppInfo> appList;
    /**
     * 选中的标记
     */
    boolean[] selected;
    /**
     * 常用app 适配器
     */
    private RecentlyGridAdapter appAdapter;
    /**
     * 其他的背景
     */
    private ImageView backgroundImage;

    /**
     * Only one of the three step panels is visible at a time; `initViews`, `start` and `next` each
     * set all three.
     */
    private RelativeLayout stepOneLayout;
    private RelativeLayout stepTwoLayout;
    private RelativeLayout stepThreeLayout;

    /**
     * True when more than 8 apps remain after duplicates are removed; it decides both whether step
     * two appears and whether picks are recorded in `next`.
     */
    private boolean needsSelection;

    /**
     * Filled by RecentAppsLoadCallback and used by both filters as the installed list; it stays
     * null until a non-null result arrives.
     */
    ArrayList<AppInfo> recentApps;

    /**
     * Created once, registered in `initData` and unregistered in `onDestroy`.
     */
    private CloseSelfReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_new);
        // Runs before the views are built; `checkUsageAccess` catches and prints any exception, so
        // the guide always goes on to build its views.
        checkUsageAccess();
        initViews();
        initData();
    }

    private void checkUsageAccess() {
        try {
            // On API 21 and up, an empty or null usage-stats list opens the system usage access
            // settings screen.
            if (Build.VERSION.SDK_INT >= 21) {
                List<UsageStats> stats = LauncherFactory.getDataProvider().getUsageStats(this);
                if (stats == null || stats.isEmpty()) {
                    Intent intent = new Intent(
                            "android.settings.USAGE_ACCESS_SETTINGS");
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // 引导过程中屏蔽返回键
    }

    private void initViews() {
        stepOneLayout = (RelativeLayout) findViewById(R.id.rl_guide_one);
        stepTwoLayout = (RelativeLayout) findViewById(R.id.rl_guide_two);
        stepThreeLayout = (RelativeLayout) findViewById(R.id.rl_guide_three);

        nextButton = (Button) findViewById(R.id.btn_guide_2_next);
        appGrid = (GridView) findViewById(R.id.gv_guide_2_app);

        backgroundImage = (ImageView) findViewById(R.id.iv_guide_new_bg);

        stepOneLayout.setVisibility(View.VISIBLE);
        stepTwoLayout.setVisibility(View.GONE);
        stepThreeLayout.setVisibility(View.GONE);

        // The continue button stays unclickable until GuideAppClickListener counts three selected
        // flags.
        nextButton.setClickable(false);
    }

    private void initData() {
        // `loadAppList` reads `recentApps` right after this returns, so it only sees items if the
        // callback has already run by then.
        loadRecentApps();
        loadAppList();

        appGrid.setOnItemClickListener(new GuideAppClickListener(this));

        if (closeReceiver == null) {
            closeReceiver = new CloseSelfReceiver();
        }
        // Registered on each creation; `onDestroy` unregisters it when it is non-null.
        registerReceiver(closeReceiver, new IntentFilter("close_self_receiver"));
    }

    /**
     * 加载常用app列表
     */
    private void loadAppList() {
        appList = getRecentApps();
        // 最近使用的应用不足时用预置列表补充
        if (appList != null && appList.size() >= 1) {
            if (appList.size() <= 16) {
                List<AppInfo> customs = loadCustomRecentApps();
                if (customs != null) {
                    appList.addAll(customs);
                }
            }
        } else {
            appList = loadCustomRecentApps();
        }

        if (appList != null) {
            // Walks backwards over a copy and removes entry i whenever an earlier entry has the
            // same package, so the first occurrence wins. Removals only happen at or above i, so
            // copy indexes still match for lower j. Example: [a,b,a,c] gives [a,b,c].
            ArrayList<AppInfo> temp = new ArrayList<AppInfo>(appList);
            for (int i = temp.size() - 1; i > 0; i--) {
                String pkgName = temp.get(i).getAppPackageName();
                for (int j = i - 1; j >= 0; j--) {
                    if (pkgName.equals(temp.get(j).getAppPackageName())) {
                        appList.remove(i);
                        break;
                    }
                }
            }
        }

        if (appList != null && appList.size() > 8) {
            needsSelection = true;
        } else {
            needsSelection = false;
        }

        if (needsSelection) {
            // Keeps only the first 16 entries by deleting from the end down to index 16.
            if (appList != null && appList.size() > 16) {
                for (int i = appList.size() - 1; i > 15; i--) {
                    appList.remove(i);
                }
            }
            if (appList != null) {
                // `selected` has one flag per app, so flag i always refers to `appList` position
                // i.
                selected = new boolean[appList.size()];
            } else {
                selected = new boolean[16];
            }
            // The first app starts selected, so the grid opens with it highlighted.
            selected[0] = true;
            refreshAdapter();
        }
    }

    private List<AppInfo> loadCustomRecentApps() {
        // Returns null when `recentApps` is null or empty, and otherwise a list that may be empty.
        List<AppInfo> resultList = null;
        if (recentApps != null && recentApps.size() > 0) {
            resultList = new ArrayList<AppInfo>();
            List<String> customPath = new ArrayList<String>();
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                // Each non-empty asset line is a package name; names already in `appList` are
                // blanked out and skipped. On an IOException the lines read so far are kept.
                inputStream = getAssets().open("start/customRecentlyAppList");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String s = null;
                while ((s = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(s)) {
                        if (appList != null) {
                            for (AppInfo appInfo : appList) {
                                if (appInfo.getAppPackageName().equals(s))
                                    s = "";
                            }
                        }
                        if (!TextUtils.isEmpty(s))
                            customPath.add(s);
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Results follow `recentApps` order, not the file's order, and a name listed twice in
            // the file adds the item twice; `loadAppList` removes such duplicates later.
            for (AppInfo item : recentApps) {
                String pkg = item.getAppPackageName();
                for (String path : customPath) {
                    if (path.equals(pkg)) {
                        resultList.add(item);
                    }
                }
            }
        }
        return resultList;
    }

    private void loadRecentApps() {
        LauncherFactory.getItemSource().loadItems(this,
                new RecentAppsLoadCallback(GuideNewActivity.this));
    }

    /**
     * 获取最近运行的应用列表
     */
    private List<AppInfo> getRecentApps() {
        // Prefers usage stats on API 21 and up and falls back to recent tasks when that gives
        // nothing; below API 21 it uses recent tasks only. Returns null when `recentApps` is
        // empty.
        List<AppInfo> actualUsedApps = null;
        if (recentApps != null && recentApps.size() > 0) {
            if (Build.VERSION.SDK_INT >= 21) {// Android5.0之后
                actualUsedApps = filterByUsageStats(recentApps);
                if (actualUsedApps == null || actualUsedApps.size() <= 0) {
                    actualUsedApps = filterByRecentTasks(recentApps);// 备用方案
                }
            } else {
                actualUsedApps = filterByRecentTasks(recentApps);
            }

            if (actualUsedApps != null && actualUsedApps.size() > 0) {
                // The launcher's own package is removed only when the list has more than one
                // entry, so a single entry for itself is kept.
                if (actualUsedApps.size() > 1) {
                    Iterator<AppInfo> it = actualUsedApps.iterator();
                    while (it.hasNext()) {
                        AppInfo info = (AppInfo) it.next();
                        if (!TextUtils.isEmpty(info.getAppPackageName()) && info.getAppPackageName().equals(this.getPackageName())) {
                            it.remove();
                        }
                    }
                }
            }
        }

        return actualUsedApps;
    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls hand the same
     * list and flag array to it and redraw.
     */
    final void refreshAdapter() {
        if (appAdapter == null) {
            appAdapter = new RecentlyGridAdapter(this, appList, selected);
            appGrid.setAdapter(appAdapter);
        } else {
            appAdapter.setData(appList, selected);
            appAdapter.notifyDataSetChanged();
        }
    }

    // 常用应用较多时先进入选择步骤，否则直接进入最后一步
    public void start(View view) {
        if (needsSelection) {
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.VISIBLE);
            stepThreeLayout.setVisibility(View.GONE);
        } else {
            next(view);
        }
    }

    public void next(View view) {
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.GONE);
        stepThreeLayout.setVisibility(View.VISIBLE);

        // Scales the background from 1x to 2x around its centre over 30 seconds, and
        // `setFillAfter` keeps it enlarged afterwards.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f,
                2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(30 * 1000);
        scaleAnimation.setFillAfter(true);
        backgroundImage.setAnimation(scaleAnimation);
        scaleAnimation.start();

        if (needsSelection) { // 标记常用应用
            try {
                // Adds the package name of each selected position to LauncherModel.k; an exception
                // is printed and stops adding further names.
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        LauncherModel.k.add(appList.get(i)
                                .getAppPackageName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A live instance is told the guide finished: it lays out the desktop with the picks, and
        // the guide closes on close_self_receiver once the desktop is bound. Without one, the first
        // pass starts MainActivity. The flag marks that the start-up work (update check) was done.
        if (!AndroidUtils.updateChecked) {
            if (MainActivity.instance != null) {
                runOnUiThread(new ShowMainRunnable(this));
            } else {
                startActivity(new Intent(this, MainActivity.class));
                exitGuide();
            }
            AndroidUtils.updateChecked = true;
        } else if (MainActivity.instance != null) {
            // 启动后的检查已做过（绑定应用提示关闭时），所选应用仍要交给桌面
            runOnUiThread(new ShowMainRunnable(this));
        } else {
            exitGuide();
        }

    }

    /**
     * 关闭改Activity
     */
    private void exitGuide() {
        finish();
    }

    /**
     * Reads up to 20 recent tasks and keeps those whose base package is in the installed list,
     * copying only the name and package. A package found in several tasks appears several times
     * here.
     */
    private List<AppInfo> filterByRecentTasks(List<AppInfo> installedApps) {
        List<AppInfo> actualUsedApps = null;

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentList = activityManager.getRecentTasks(20, 0);
        if (null != recentList && recentList.size() > 0) {
            actualUsedApps = new ArrayList<AppInfo>();
            for (int i = 0; i < recentList.size(); i++) {
                ActivityManager.RecentTaskInfo info = recentList.get(i);
                String infoPackage = info.baseIntent.getComponent().getPackageName();
                for (AppInfo item : installedApps) {
                    if (item.getAppPackageName().equals(infoPackage)) {
                        AppInfo newItem = new AppInfo();
                        newItem.setAppName(item.getAppName());
                        newItem.setAppPackageName(item.getAppPackageName());
                        actualUsedApps.add(newItem);
                    }
                }
            }
        }
        return actualUsedApps;
    }

    /**
     * Sorts the usage stats newest first with RecentUsageComparator, then maps each to a matching
     * installed app, copying its name and package into a new AppInfo.
     */
    private List<AppInfo> filterByUsageStats(List<AppInfo> installedApps) {
        List<AppInfo> actualUsedApps = null;

        List<UsageStats> list = ApiFactory.getDataProvider().getUsageStats(this);

        if (list != null && list.size() > 0) {
            Collections.sort(list, new RecentUsageComparator(this));
            actualUsedApps = new ArrayList<AppInfo>();
            for (int i = 0; i < list.size(); i++) {
                String infoPackage = list.get(i).getPackageName();
                for (AppInfo item : installedApps) {
                    if (item.getAppPackageName().equals(infoPackage)) {
                        AppInfo newItem = new AppInfo();
                        newItem.setAppName(item.getAppName());
                        newItem.setAppPackageName(item.getAppPackageName());
                        actualUsedApps.add(newItem);
                    }
                }
            }
        }

        return actualUsedApps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * 关闭自己的广播
     *
     */
    private class CloseSelfReceiver extends BroadcastReceiver {

        /**
         * Finishes the guide on any broadcast matching the "close_self_receiver" filter.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };
}
