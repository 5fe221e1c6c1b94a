/*
 * Shows apps similar to the package passed in the "pkg" extra. onCreate sets a header grid layout,
 * loads that package's settings and views, then asks async repository 4 for similar apps.
 * SimilarAppCallback passes codes 0, 1 and 2 to sendMessage, and handleMessage matches the same
 * codes on arg1, filling the grid on success. Both the title back button and the back key reopen
 * AppOperationActivity and finish this screen, and finish releases the adapter.
 */
package hello.mylauncher.modelgestures;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.AppInfoListParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.modelgestures.adapter.SimilarAppAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimilarAppActivity extends BaseActivity
{

    private hello.mylauncher.model.AppInfo appInfo;
    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;
    /**
     * These values mirror the message codes that handleMessage switches on.
     */
    private final int STATE_LOADING = 0;
    private final int STATE_SUCCESS = 1;
    private final int STATE_ERROR = 2;
    private hello.mylauncher.util.view.MyGridView gridView = null;
    private String packageName = null;
    private hello.mylauncher.modelgestures.adapter.SimilarAppAdapter adapter = null;

    public SimilarAppActivity()
    {
        packageName = null;
        adapter = null;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        hello.mylauncher.util.view.AutoAlphaGridViewHeadLayout view = hello.mylauncher.util.view.AutoAlphaGridViewHeadLayout.create(getApplicationContext());
        setContentView(view);
        // loadAppInfo must run before requestSimilarApps because it sets packageName. It must also
        // follow setContentView because initViews looks up views in that layout.
        loadAppInfo();
        requestSimilarApps();
        blur(view, null);
    }

    private void loadAppInfo()
    {
        packageName = getIntent().getStringExtra("pkg");
        appInfo = hello.mylauncher.business.impl.AppManager.getInstance().loadSettingsFor(this, packageName);
        initViews();
    }

    private void initViews()
    {
        gridView = (hello.mylauncher.util.view.MyGridView)findViewById(R.id.mgv);
        Space space = new Space(this);
        // A 60-pixel spacer is added as the grid's first header row.
        space.setMinimumHeight(60);
        gridView.addHeaderView(space);
        leftButton = (ImageView)findViewById(R.id.btn_left);
        rightButton = (ImageView)findViewById(R.id.btn_right);
        rightButton.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.tv_ab_title);
        leftButton.setOnClickListener(new BackClickListener(this));
        // If the package has no settings, the title keeps whatever text the layout provides.
        if (appInfo != null)
            titleView.setText((new StringBuilder(String.valueOf(appInfo.getAppName()))).append("\u7C7B\u4F3C\u7684\u8F6F\u4EF6").toString());
    }

    final void returnToAppOperation()
    {
        // The new AppOperationActivity is started without extras from here.
        android.content.Intent intent = new Intent(this, hello.mylauncher.modelgestures.AppOperationActivity.class);
        startActivity(intent);
        finish();
    }

    private void requestSimilarApps()
    {
        hello.mylauncher.business.api.AsyncRepository asyncrepository = hello.mylauncher.business.factory.LauncherFactory.getAsyncRepository(4);
        // The request carries one parameter, packageName, which is null when the extra is absent.
        // Results are parsed by AppInfoListParser and cached in the similar-app cache directory.
        hello.mylauncher.model.ConfigInfo configinfo = new ConfigInfo("http://xml.appstore.example/zhuomian/v1/similarapp.php", hello.mylauncher.util.StoragePaths.SIMILAR_CACHE_DIR, new AppInfoListParser());
        List<ConfigInfo.ConfigItem> list = new ArrayList<ConfigInfo.ConfigItem>();
        list.add(new hello.mylauncher.model.ConfigInfo.ConfigItem("packageName", packageName));
        configinfo.setItems(list);
        asyncrepository.getAsync(configinfo, new SimilarAppCallback(this));
    }

    @Override
    public void onWindowFocusChanged(boolean flag)
    {
    }

    private void showSimilarApps(List<DownloadInfo> list)
    {
        // filterItems receives the list before the adapter is built over that same list object.
        LauncherFactory.getLauncherStore().filterItems(this, list);
        adapter = new SimilarAppAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.arg1)
        {
            case 0:
                toast("loading ...");
                break;

            case 1:
                // Code 0 comes from SimilarAppCallback.onComplete, so the loading toast appears
                // whenever that callback runs. Code 1 carries the result, which is cast without
                // checking to a list of DownloadInfo.
                if (message.obj != null)
                    showSimilarApps((List)message.obj);
                break;

            case 2:
                if (message.obj != null && (message.obj instanceof Throwable))
                    ((Throwable)message.obj).getMessage();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        returnToAppOperation();
    }

    @Override
    public void finish()
    {
        // The adapter is cleared and dropped before finishing, so a later finish call skips this
        // step.
        if (adapter != null)
        {
            adapter.clear();
            adapter = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        L("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each analytics agent is told of onResume here and of the matching onPause below.
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

}
