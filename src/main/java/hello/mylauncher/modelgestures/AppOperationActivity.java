/*
 * Shows one app, received as the "bean" extra, with its icon and name and a menu of actions on it.
 * onCreate reads the intent, binds views, schedules the background blur, loads icon and label from
 * the package manager and runs AppOperationRefresh after 500 ms. populateMenu builds the menu rows
 * hidden, schedules their staggered reveal and starts AppOperationUpdater on a new thread.
 * checkInstalled looks for a download record for the package, which enables the update action.
 * Clicks are routed by view identity, then by the row index stored as the view id; handleMessage
 * reacts to codes sent back by async callbacks.
 */
package hello.mylauncher.modelgestures;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.MiniBrowserActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.util.SizeFormatter;
import hello.mylauncher.freeze.FreezeHelpActivity;
import hello.mylauncher.freeze.ProtectedAppsManager;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.ShareUtil;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.DownStateView;
import hello.mylauncher.util.view.TextDownloadStateView;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppOperationActivity extends BaseActivity implements
        View.OnClickListener {

    private final int discussId = 1;
    private final int similarId = 2;
    private final int infoId = 3;
    private final int closeId = 4;
    private final int freezeId = 5;

    View contentView = null;

    ImageView background2 = null;

    private ImageView leftButton = null;
    private ImageView rightButton = null;
    private TextView titleView = null;

    MySimpleDraweeView logo = null;
    DownStateView gestureLayer = null;


    private TextView titleText = null;
    private LinearLayout scrollLayout = null;
    TextDownloadStateView progressController = null;

    AppInfo appInfo = null;
    /**
     * Download record whose package matches appInfo, found by checkInstalled; the update row and
     * the logo click act only while it is non-null.
     */
    DownloadInfo matchedApp = null;
    /**
     * Row 0 of the menu, set by populateMenu; the logo acts as the update button only once this
     * exists.
     */
    View updateItemView = null;
    private Drawable icon = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Initializing Fresco before setContentView makes the image pipeline available when the
        // layout is inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_modelgestures_operation_main);
        // Order matters: appInfo must be read and the views bound before the blur, icon loading
        // and click wiring use them.
        readIntent();
        initViews();
        this.animateBackground();
        this.loadAppInfo();
        this.bindClickListeners();
        this.getHanlder().postDelayed(new AppOperationRefresh(this), 500);

        com.baidu.mobstat.e.a(this, "mgo_activity_open", "eventLabel");


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new bean replaces appInfo and schedules AppOperationReload a second later; an intent
        // without one leaves the screen as it is. getIntent still returns the first intent because
        // setIntent is not called.
        AppInfo appInfo = (AppInfo) intent.getSerializableExtra("bean");
        if (appInfo != null) {
            this.appInfo = appInfo;
            this.getHanlder().postDelayed(new AppOperationReload(this), 1000);
        }
        super.onNewIntent(intent);

    }

    private void animateBackground() {
        background2.postDelayed(new AppOperationBlur(this), 50);
    }

    private void readIntent() {
        try {
            // A bad extra leaves appInfo null, and loadAppInfo then skips filling the header.
            this.appInfo = (AppInfo)this.getIntent().getSerializableExtra("bean");
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.initToolbarViews();
        contentView = findViewById(R.id.content);
        background2 = (ImageView)findViewById(R.id.iv_bkg);
        this.logo = (MySimpleDraweeView)this.findViewById(R.id.iv_logo);
        this.gestureLayer = new DownStateView(this, this.findViewById(R.id.layout_img));
        logo.setAlpha(1.0F);
        this.titleText = (TextView)this.findViewById(R.id.tv_title);
    }

    private void initToolbarViews() {
        this.leftButton = (ImageView)this.findViewById(R.id.btn_left);
        this.rightButton = (ImageView)this.findViewById(R.id.btn_right);
        this.titleView = (TextView)this.findViewById(R.id.tv_ab_title);
    }

    private void loadAppInfo() {
        if(this.appInfo != null) {
           try {
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.appInfo.getAppPackageName(), 0);
                icon = new WeakReference<Drawable>(packageInfo.applicationInfo.loadIcon(this.getPackageManager())).get();
                logo.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException ex) {
                this.L(ex);
           }
            this.titleText.setText(this.appInfo.getAppName());
        }

    }

    final void populateMenu() {
        this.scrollLayout = (LinearLayout)this.findViewById(R.id.la_scroll);
        // Clearing first means a repeated call rebuilds the rows instead of adding a second set.
        this.scrollLayout.removeAllViews();
        String[] labels = this.getResources().getStringArray(R.array.model_gestures_operation);
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int position = 0; position < labels.length; ++position) {
            View itemView = inflater.inflate(R.layout.mgo_item, null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_text);
            textView.setText(labels[position]);
            // The row index becomes the view id that onClick switches on: 0 update, 1 discuss, 2
            // similar apps, 3 info, 4 close, 5 freeze, 6 uninstall.
            textView.setId(position);
            textView.setOnClickListener(this);
            this.scrollLayout.addView(itemView);
            if (position == 1 || position == 2 || position == 3) {
                itemView.findViewById(R.id.iv_sign).setVisibility(View.VISIBLE);
            }

            // Every row starts GONE; the loop after the size line schedules a ViewRevealer for
            // most of them.
            itemView.setVisibility(View.GONE);
            if (position == 0) {
                TextView progressView = (TextView) itemView.findViewById(R.id.tv_progress);
                progressView.setVisibility(View.VISIBLE);
                this.progressController = new TextDownloadStateView(this, progressView);

                // Row 0 is the update entry: its progress text is driven by progressController,
                // and the row is kept in updateItemView.
                this.updateItemView = itemView;
                itemView.setVisibility(View.GONE);
            }

            // The freeze row stays hidden for packages that ProtectedAppsManager reports as
            // protected; the reveal loop repeats this check so that row gets no revealer.
            if (position == 5 && ProtectedAppsManager.getInstance().isProtected(appInfo.getAppPackageName())) {
                itemView.setVisibility(View.GONE);
            }
        }


        TextView sizeView = (TextView) inflater.inflate(R.layout.mgo_scroll_last_view, null);
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager) this.getSystemService("activity");
        // The array from getIconSizes is used as the process ids whose memory is summed.
        int[] pids = LauncherFactory.getLauncherStore().getIconSizes(this, this.appInfo.getAppPackageName());
        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
        this.L("arrayPid " + pids.length + "====================" + memoryInfos.length);
        // getTotalPss reports kilobytes, so the sum is multiplied by 1024 before formatting:
        // processes using 10240 and 5120 kB give 15360 kB, passed on as 15,728,640 bytes.
        int totalPss = 0;

        for (Debug.MemoryInfo memoryInfo : memoryInfos) {
            this.L("11111111111");
            totalPss += memoryInfo.getTotalPss();
        }

        this.L("---------------");
        sizeView.setText(this.getString(R.string.mgo_app_size) + this.appInfo.getShowSize() + " " + this.getString(R.string.mgo_app_memory_size) + SizeFormatter.formatSize((double) (totalPss * 1024)));
        sizeView.setVisibility(View.GONE);
        this.scrollLayout.addView(sizeView);
        // The count includes the size line added last, so it is walked by the same loop.
        int childCount = this.scrollLayout.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = this.scrollLayout.getChildAt(index);
           if (index == 5 && ProtectedAppsManager.getInstance().isProtected(appInfo.getAppPackageName())) {
                child.setVisibility(View.GONE);
            } else if (index != 2 && index != 1 || AndroidUtils.getLanguage(this.getBaseContext()) != AndroidUtils.Language.EN) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.listview_in_1);
                child.postDelayed(new ViewRevealer(this, child, animation), (long) (index * 50));
            } else {
                child.setVisibility(View.GONE);
            }
        }

       (new Thread(new AppOperationUpdater(this))).start();
   }

    final void checkInstalled() {
        // Cleared first so a match from an earlier app does not survive a search that finds
        // nothing.
        this.matchedApp = null;
        if(MainActivity.downloadedApps != null && MainActivity.downloadedApps.size() > 0) {
            // Iterating over a copy keeps changes to the shared downloadedApps list during the
            // loop from breaking the iteration; the first record with the same package wins.
            Iterator iterator = (new ArrayList(MainActivity.downloadedApps)).iterator();

            DownloadInfo candidate;
            while (iterator.hasNext()) {
                candidate = (DownloadInfo) iterator.next();
                if (candidate.getAppPackageName().equals(this.appInfo.getAppPackageName())) {
                    this.matchedApp = candidate;
                    break;
                }
            }
        }

        // With a match, AppOperationShowViews is posted to the handler; without one the result
        // loader is asked instead and answers through LoadResultCallback.
        if(this.matchedApp != null) {
            this.getHanlder().post(new AppOperationShowViews(this));
        } else {
            LauncherFactory.getResultLoader().loadResultsFor(this, this.appInfo, 4, new LoadResultCallback(this));
        }

    }

    private void bindClickListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        logo.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The logo doubles as the update button, but only once populateMenu has built row 0 and
        // checkInstalled has found a download record.
        if (this.logo == view && this.updateItemView != null && this.matchedApp != null) {
            this.gestureLayer.setTask(this.matchedApp);
            this.gestureLayer.onClick(view);
            this.progressController.setData(this.matchedApp);
        } else if (view == this.leftButton) {
            this.finish();
        } else if (view == this.rightButton) {
            this.sendShareRequest();
        } else {
            // Menu rows carry their index as id, so these cases follow the row order built by
            // populateMenu.
            switch (view.getId()) {
                case 0:
                    if (this.matchedApp != null) {
                        this.gestureLayer.setTask(this.matchedApp);
                        this.gestureLayer.onClick(view);
                        this.progressController.setData(this.matchedApp);
                        com.baidu.mobstat.e.a(this, "mgo_update", "eventLabel");
                    }
                    break;
                case 1:
                    this.sendDiscussRequest();
                    com.baidu.mobstat.e.a(this, "mgo_discuss", "eventLabel");
                    break;
                case 2:
                    Intent similarIntent = new Intent(this, SimilarAppActivity.class);
                    similarIntent.putExtra("pkg", this.appInfo.getAppPackageName());
                    this.startActivity(similarIntent);
                    com.baidu.mobstat.e.a(this, "mgo_similar", "eventLabel");
                    break;
                case 3:
                    LauncherFactory.getLauncherStore().hasItem(this, this.appInfo.getAppPackageName());
                    com.baidu.mobstat.e.a(this, "mgo_info", "eventLabel");
                    break;
                case 4:
                    this.finish();
                    // Leaves this screen and starts the home screen, CLEAR_TOP closing any
                    // activities above an existing instance of it in the task.
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);
                    LauncherFactory.getLauncherStore().isPinned(this, this.appInfo.getAppPackageName());
                    com.baidu.mobstat.e.a(this, "mgo_close", "eventLabel");
                    break;
                case 5:
                    // The preference defaults to true, so the first freeze opens the help screen
                    // in guide mode; afterwards SleepCheckRunnable runs on TaskExecutor and this
                    // screen closes.
                    if (PreferenceUtils.getBoolean(this, "is_first_freeze", true)) {
                        Intent helpIntent = new Intent(this, FreezeHelpActivity.class);
                        helpIntent.putExtra("isGuide", true);
                        this.startActivity(helpIntent);
                    } else {
                        TaskExecutor.getInstance().execute(new SleepCheckRunnable(this));
                        this.finish();
                    }
                    break;
                case 6:
                    LauncherFactory.getLauncherStore().removeItem(this, this.appInfo.getAppPackageName());
                    this.closeActivity();
                    com.baidu.mobstat.e.a(this, "mgo_uninstall", "eventLabel");
            }
        }

    }

    private void closeActivity() {
        this.finish();
    }

    private void sendDiscussRequest() {
        AsyncRepository repository = LauncherFactory.getAsyncRepository(3);
        // The request carries the app name and package name as items; the answer goes to
        // AppOperationStatusCallback.
        ConfigInfo request = new ConfigInfo("http://xml.launcher.example/zhuomian/v1/discuss.php", null, null);
        List<ConfigInfo.ConfigItem> items = new ArrayList<>();
        items.add(new ConfigInfo.ConfigItem("appName", this.appInfo.getAppName()));
        items.add(new ConfigInfo.ConfigItem("packageName", this.appInfo.getAppPackageName()));
        request.setItems(items);
        repository.getAsync(request, new AppOperationStatusCallback(this));
    }

    private void sendShareRequest() {
        AsyncRepository repository = LauncherFactory.getAsyncRepository(4);
        // Only the package name is sent, with the share cache directory; AppOperationIdCallback
        // receives the answer.
        ConfigInfo request = new ConfigInfo("http://xml.launcher.example/zhuomian/v1/share.php", StoragePaths.SHARE_CACHE_DIR, null);
        List<ConfigInfo.ConfigItem> items = new ArrayList<>();
        items.add(new ConfigInfo.ConfigItem("packageName", this.appInfo.getAppPackageName()));
        request.setItems(items);
        repository.getAsync(request, new AppOperationIdCallback(this));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String text;
        // msg.arg1 selects the action: 2 shows a loading toast, 3 opens MiniBrowserActivity with
        // the URL from msg.obj plus the current app, and 5 shares a text about the app.
        switch (msg.arg1) {
            case 2:
                this.toast("loading ...");
                break;
            case 3:
                Intent browserIntent = new Intent(this, MiniBrowserActivity.class);
                browserIntent.putExtra("url", (String) msg.obj);
                browserIntent.putExtra("bean", this.appInfo);
                this.startActivity(browserIntent);
                break;
            case 4:
                if (msg.obj != null && msg.obj instanceof Throwable) {
                    ((Throwable)msg.obj).getMessage();
                }

                if (msg.obj != null && msg.obj instanceof String) {
                    text = (String) msg.obj;
                }
                break;
            case 5:
                // An arg2 of -1 picks a template whose literal "packageName" and "XXXXX" are
                // replaced by package and app name; any other value is appended to the second
                // template before "XXXXX" is replaced, so arg2 = 42 gives a text ending in 42.
                if (msg.arg2 == -1) {
                    text = this.getString(R.string.share_google_msg).replace("packageName", this.appInfo.getAppPackageName()).replace("XXXXX", this.appInfo.getAppName());
                    ShareUtil.share(this, this.getString(R.string.share_msg), this.appInfo.getAppName(), text, null);
                } else {
                    text = (this.getString(R.string.share_mumayi_msg) + msg.arg2).replace("XXXXX", this.appInfo.getAppName());
                    ShareUtil.share(this, this.getString(R.string.share_msg), this.appInfo.getAppName(), text, null);
                }
        }

    }


    @Override
    public void finish() {
        // Releases the download listeners, the gesture layer and the row animations, nulling each
        // field so a second finish call skips them.
        if (this.progressController != null) {
            this.progressController.unregisterAll();
            this.progressController = null;
        }

        if (this.gestureLayer != null) {
            this.gestureLayer.release();
            this.gestureLayer = null;
        }

        if (this.scrollLayout != null) {
            int childCount = this.scrollLayout.getChildCount();

            for (int index = 0; index < childCount; ++index) {
                View child = this.scrollLayout.getChildAt(index);
                child.clearAnimation();
            }

            this.scrollLayout = null;
        }

        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.mobstat.e.a(this);
        com.umeng.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.baidu.mobstat.e.b(this);
        com.umeng.a.b_2.a(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();



    }
}
