package hello.mylauncher.apprecord.view;

import static hello.mylauncher.freeze.FreezeTest.settle;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.FolderIcon;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.apprecord.AllAppActivity;
import hello.mylauncher.apprecord.AllAppAdapter;
import hello.mylauncher.apprecord.RecentlyAppActivity;
import hello.mylauncher.classification.FolderWorkspace;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** 最近使用与全部应用：从桌面分类页打开，字母索引，点开应用（冻结的先唤醒）。 */
@RunWith(RobolectricTestRunner.class)
public class AppRecordTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void allAppsPageHasLetterIndexAndWakesFrozenAppBeforeStart() throws Exception {
        for (String name : new String[] {"Alarm", "Books", "Dict", "Email", "Files", "Hike", "Ink", "Jazz", "Kite"}) {
            TestHost.install("com.example." + name.toLowerCase(), name);
        }
        MainActivity launcher = FreezeTest.startLauncher();
        // 工具文件夹（classId 15）里有“全部应用”
        for (FolderIcon icon : launcher.getWorkspace().getListFolderIcon()) {
            if (icon.getFolderInfo().a == 15) {
                icon.performClick();
            }
        }
        settle();
        FolderWorkspace fw = launcher.getFolderWorkspace();
        FreezeTest.find(fw.getFolderList().get(fw.getCurrentPage()), launcher.getString(R.string.app_all_app)).performClick();
        Intent intent = waitForStart(AllAppActivity.class.getName());
        assertTrue(Robolectric.buildActivity(AllAppActivity.class, intent).setup().get().isFinishing());
        settle();
        assertEquals(fw.getChildCount() - 1, fw.getCurrentPage());
        final AllAppView all = (AllAppView) fw.getChildAt(fw.getCurrentPage());
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.lv_list_view);
        waitFor(() -> list.getAdapter() != null);
        FreezeTest.layout(launcher);
        QuickIndexBar bar = (QuickIndexBar) all.findViewById(R.id.bar);
        int g = bar.getLetters().indexOf("D");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, (g + 0.5f) * bar.getHeight() / bar.getLetters().size(), 0));
        assertEquals("D", ((TextView) all.findViewById(R.id.tv_index_center)).getText().toString());
        FreezeTest.layout(launcher);
        assertEquals(g, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition()); // 滚到该字母的组
        AllAppAdapter adapter = (AllAppAdapter) list.getAdapter();
        assertEquals("D", adapter.getItem(g).getTitle());

        launcher.getPackageManager().setApplicationEnabledSetting("com.example.dict", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        AllAppAdapter.FolderViewHolder row = adapter.createFolderViewHolder(list, 0);
        adapter.bindFolderViewHolder(row, g);
        row.gridView.getAdapter().getView(0, null, row.gridView).performClick();
        assertEquals("com.example.dict.Main", waitForStart("com.example.dict.Main").getComponent().getClassName());

        // an app whose launch activity is gone shows a toast instead of crashing the launcher
        shadowOf(launcher.getApplication()).checkActivities(true);
        shadowOf(launcher.getPackageManager()).removeActivity(new ComponentName("com.example.email", "com.example.email.Main"));
        adapter.bindFolderViewHolder(row, bar.getLetters().indexOf("E"));
        row.gridView.getAdapter().getView(0, null, row.gridView).performClick();
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentPageListsAppsFromUsageStatsAndTapOpensThem() throws Exception {
        long now = System.currentTimeMillis();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.chat").setFirstTimeStamp(now - 5000).setLastTimeStamp(now - 1000).build());
        MainActivity launcher = FreezeTest.startLauncher();
        assertTrue(Robolectric.buildActivity(RecentlyAppActivity.class).setup().get().isFinishing());
        settle();
        FolderWorkspace fw = launcher.getFolderWorkspace();
        assertEquals(fw.getChildCount() - 2, fw.getCurrentPage());
        GridView grid = (GridView) fw.getChildAt(fw.getCurrentPage()).findViewById(R.id.gv_app);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Chat", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        item.performClick();
        assertEquals("com.example.chat.Main", waitForStart("com.example.chat.Main").getComponent().getClassName());
    }
}
