/*
 * Shows the launcher's hidden apps in a grid and lets the user launch one or move on to the browse
 * screen. onCreate sets up views, fetches the shortcut store, then runs this activity on
 * TaskExecutor. Its run starts a LoadIconsRunnable thread, which reads hiddenStore, swaps in the
 * model's icons and posts ShowIconsRunnable back to showIcons. A launch, the more button and a tap
 * on the list area each end in close().
 */
package hello.mylauncher.appiconmanager.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.launcher3.AppInfo;
import com.baidu.mobstat.e;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.appiconmanager.adapter.AppIconAdapter;
import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.MyGridView;

import java.util.List;

public class AppIconHiddenActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Runnable {


    private MyGridView iconGrid;
    ImageView moreButton;

    private LinearLayout hiddenListLayout;

    ShortcutStore hiddenStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_icon_hidden_main);

        initViews();
        // initData must run before loading starts, because LoadIconsRunnable reads hiddenStore
        // from the worker thread.
        initData();
        initListeners();

        // run() here only spawns a second thread for LoadIconsRunnable, so the executor task
        // returns at once.
        TaskExecutor.getInstance().execute(this);
        e.a(this, "icon_hidden_app_open", "eventLabel", 1);
    }




    private void initViews() {

        iconGrid = (MyGridView) findViewById(R.id.gv_app_icon);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        hiddenListLayout= (LinearLayout) findViewById(R.id.ll_hidden_app_list);

    }

    private void initData() {

        hiddenStore = LauncherFactory.getShortcutStore(this);
    }

    private void initListeners() {

        iconGrid.setOnItemClickListener(this);
        moreButton.setOnClickListener(this);
        hiddenListLayout.setOnClickListener(this);
    }

    /**
     * Synchronized on the activity, so concurrent callers start their threads one at a time; each
     * call still starts a new loader.
     */
    private synchronized void startLoadingIcons() {
        new Thread(new LoadIconsRunnable(this)).start();
    }

    final void showIcons(List<AppInfo> icons) {

        AppIconAdapter adapter = new AppIconAdapter(this, icons);
        adapter.setShowSubtitle(false);
        adapter.setDimHiddenItems(false);
        // Grid height steps with item count: more than 6 items take the full hiddenIconListHeight,
        // 4 to 6 take two thirds of it (5 items with a 300px dimension give 200px), and 3 or fewer
        // wrap their content.
        if (icons.size() > 6) {
            iconGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.hiddenIconListHeight)));
        } else if (icons.size() > 3) {
            iconGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.hiddenIconListHeight) * 2f / 3f)));
        } else {
            iconGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        iconGrid.setAdapter(adapter);
    }

    @Override
    public void run() {
        startLoadingIcons();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        AppInfo scut = (AppInfo) iconGrid.getItemAtPosition(arg2);
        try {
            // Launches using the clicked item's a field; any exception is only printed, and the
            // screen still closes below.
            this.startActivity(scut.a);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    @Override
    public void onClick(View arg0) {

        // The more button closes this screen first and then posts OpenBrowseRunnable, so the
        // browse screen is started from the handler after finish() has been requested.
        if (moreButton == arg0) {
            close();
            getHanlder().post(new OpenBrowseRunnable(this));
        } else if(hiddenListLayout==arg0) {
            close();
        }
    }

    public void close() {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        e.a(this);
        b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        e.b(this);
        b_2.a(this);
    }

}
