package hello.mylauncher.classification;

import static hello.mylauncher.TestHost.install;
import static hello.mylauncher.freeze.FreezeTest.find;
import static hello.mylauncher.freeze.FreezeTest.settle;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.android.launcher3.Folder;
import com.android.launcher3.FolderIcon;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.TestHost;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.model.DownloadInfo;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 分类：本地规则，分类页的页签翻页与改名，文件夹推荐（allapp.php）、详情、截图、下载与装好后归入文件夹。 */
@RunWith(RobolectricTestRunner.class)
public class ClassificationTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MainActivity openFolder(String title) {
        MainActivity launcher = FreezeTest.startLauncher();
        find(launcher.h(), title).performClick();
        settle();
        return launcher;
    }

    private static Folder currentFolder(MainActivity launcher) {
        FolderWorkspace fw = launcher.getFolderWorkspace();
        return fw.getFolderList().get(fw.getCurrentPage());
    }

    @Test
    public void indicatorTabsPageAndRenameFolders() {
        MainActivity launcher = openFolder("游戏");
        View indicator = launcher.findViewById(R.id.fw_page_indicator);
        assertNotNull(find(indicator, launcher.getString(R.string.app_all_app)));
        assertNotNull(find(indicator, launcher.getString(R.string.auto_create_folder_small_tool))); // 自动建的工具文件夹不空
        find(indicator, "社交").performClick();
        settle();
        assertEquals("社交", currentFolder(launcher).getInfo().v);
        find(indicator, "社交").performLongClick();
        EditText edit = (EditText) launcher.findViewById(R.id.edit_rename);
        edit.setText("Friends");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(find(indicator, "Friends"));
        launcher.closeAllApps();
        assertNotNull(find(launcher.h(), "Friends"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void folderRecommendsServerAppsWithDetailsAndDownload() throws Exception {
        MainActivity launcher = openFolder("游戏");
        Folder folder = currentFolder(launcher);
        final GridView grid = (GridView) folder.findViewById(R.id.gv_recommend);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(String.valueOf(folder.getInfo().a), server.requests("allapp.php").get(0).get("classid"));
        // 下拉加载下一页；已无更多页时关掉下拉
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) ((ViewGroup) folder).getChildAt(1);
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 70}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        waitFor(() -> server.requests("allapp.php").size() == 2 && !pull.isPullToRefreshEnabled());
        assertEquals("2", server.requests("allapp.php").get(1).get("page"));
        grid.setNumColumns(1); // 目录里这一类只有两款：排成一列两行，推荐全部显示
        FreezeTest.layout(launcher);
        assertEquals(2, grid.getChildCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final View sign = dialog.findViewById(R.id.iv_sign);
        waitFor(() -> sign.getTag() != null);
        sign.performClick();
        Intent shots = waitForStart(ScreenshotsShowActivity.class.getName());
        assertTrue(shots.getStringExtra("img").contains("shot_com.example.game."));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick(); // 离开 Wi-Fi 时先询问
        final String pkg = ((DownloadInfo) grid.getAdapter().getItem(0)).getAppPackageName();
        waitFor(() -> LauncherFactory.getItemStore(launcher).query(pkg, null) != null);
        assertEquals(folder.getInfo().k, LauncherFactory.getItemStore(launcher).query(pkg, null).get(0).getStatus());
        Intent installer = waitForStart(Intent.ACTION_VIEW); // 下载并校验完，交给系统安装
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // 装好后放进下载时所在的文件夹，而不是桌面
        install(pkg, "Blocks");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        settle();
        assertEquals("Blocks", folder.getInfo().d().get(folder.getInfo().d().size() - 1).v);
        launcher.closeAllApps();
        assertNull(find(launcher.h(), "Blocks"));
        MainActivity.downManager.stopAll();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withoutServerLocalRulesSortAppsAndToolFolderKeepsLauncherEntries() {
        install("com.android.calculator2", "Calc");
        install("com.android.dialer", "Phone");
        System.setProperty("launcher.server", "http://127.0.0.1:1");
        MainActivity launcher;
        try {
            launcher = FreezeTest.startLauncher();
        } finally {
            System.setProperty("launcher.server", server.baseUrl());
        }
        assertNotNull(find(launcher.h(), "Phone")); // classNo.txt：留在桌面
        FolderIcon tools = (FolderIcon) find(launcher.h(), "小工具");
        assertEquals("Calc", tools.getFolderInfo().d().get(0).v);
        assertEquals(launcher.getString(R.string.app_all_app), tools.getFolderInfo().d().get(tools.getFolderInfo().d().size() - 1).v);
        FolderIcon other = (FolderIcon) find(launcher.h(), "其他"); // 规则中没有的应用
        assertEquals("Chat", other.getFolderInfo().d().get(0).v);
    }

    @Test
    public void screenshotsPageThroughAndTapCloses() {
        ScreenshotsShowActivity a = Robolectric.buildActivity(ScreenshotsShowActivity.class,
                new Intent().putExtra("img", server.baseUrl() + "/img/a.png#" + server.baseUrl() + "/img/b.png")).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_page);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }
}
