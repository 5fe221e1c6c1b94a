package hello.mylauncher.modelgestures;

import static hello.mylauncher.freeze.FreezeTest.settle;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import hello.mylauncher.MainActivity;
import hello.mylauncher.MiniBrowserActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.freeze.FreezeHelpActivity;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.modelgestures.service.WindowTouchEventService;
import hello.mylauncher.util.view.MyGridView;
import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** 手势：侧边上滑浮层、前台应用的操作页（更新、讨论、相似应用、信息、关闭、休眠、卸载、分享）、桌面手势。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreezeTest.ProcessMemory.class)
public class ModelGesturesTest {
    private static LocalServer server;
    private MainActivity launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        launcher = FreezeTest.startLauncher();
    }

    /** 在 view 上从 (x, y) 快速滑动 (dx, dy) */
    private static void fling(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + dx * i / 4, y + dy * i / 4, 0));
        }
    }

    /** 两指在 view 上从 (x, y) 一起快速滑动 dy */
    private static void twoFingerFling(View view, float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        int[] step = {0, 0, 1, 2, 3, 4, 4};
        for (int i = 0; i < actions.length; i++) {
            int fingers = i == 0 || i == 6 ? 1 : 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
            for (int f = 0; f < fingers; f++) {
                props[f] = new MotionEvent.PointerProperties();
                props[f].id = f;
                coords[f] = new MotionEvent.PointerCoords();
                coords[f].x = x + f * 100;
                coords[f].y = y + dy * step[i] / 4;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step[i] * 10, actions[i], fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private AppOperationActivity openOperations(String pkg) {
        AppInfo bean = LauncherFactory.getItemSource().findItem(launcher, pkg);
        AppOperationActivity operations = Robolectric.buildActivity(AppOperationActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        settle();
        return operations;
    }

    @Test
    public void edgeSwipeOverlayOpensOperationsForAppInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        boolean overlayStarted = false;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            overlayStarted |= WindowTouchEventService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(overlayStarted);
        Robolectric.buildService(WindowTouchEventService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View strip = windows.getViews().get(windows.getViews().size() - 1);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = Shadow.extract(app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.chat").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());

        fling(strip, 10, 400, 0, -300);
        Intent operations = waitForStart(AppOperationActivity.class.getName());
        assertEquals("com.example.chat", ((AppInfo) operations.getSerializableExtra("bean")).getAppPackageName());
    }

    @Test
    public void homeScreenFlingRunsTheStoredGestureResponse() throws Exception {
        launcher.getSharedPreferences("gestures_response", 0).edit()
                .putString("one_finger_up", "response_type_start_activity#Game#com.example.game#com.example.game.Main").commit();
        // 手势不在第一屏起作用
        launcher.getWorkspace().addView(new FrameLayout(launcher));
        launcher.getWorkspace().setCurrentPage(1);
        fling(launcher.h(), 100, 400, 0, -300);
        assertEquals("com.example.game.Main", waitForStart(Intent.ACTION_MAIN).getComponent().getClassName());
    }

    @Test
    public void twoFingerSwipeAfterScrollsOnFirstPageCountsTwoFingers() throws Exception {
        launcher.getSharedPreferences("gestures_response", 0).edit()
                .putString("one_finger_up", "response_type_start_activity#Chat#com.example.chat#com.example.chat.Main")
                .putString("two_finger_up", "response_type_start_activity#Game#com.example.game#com.example.game.Main").commit();
        for (int i = 0; i < 3; i++) {
            fling(launcher.h(), 100, 400, 0, -300); // 第一屏：手势不起作用
        }
        launcher.getWorkspace().addView(new FrameLayout(launcher));
        launcher.getWorkspace().setCurrentPage(1);
        twoFingerFling(launcher.h(), 100, 400, -300);
        assertEquals("com.example.game.Main", waitForStart(Intent.ACTION_MAIN).getComponent().getClassName());
    }

    @Test
    public void operationRowsCheckUpdateShowInfoSleepUninstallAndClose() throws Exception {
        final AppOperationActivity operations = openOperations("com.example.chat");
        waitFor(() -> operations.updateItemView != null && operations.updateItemView.getVisibility() == View.VISIBLE);
        assertEquals("com.example.chat", operations.matchedApp.getAppPackageName());

        operations.findViewById(3).performClick();
        assertEquals("package:com.example.chat", waitForStart(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
        operations.findViewById(5).performClick();
        assertTrue(waitForStart(FreezeHelpActivity.class.getName()).getBooleanExtra("isGuide", false));
        operations.findViewById(4).performClick();
        assertTrue(waitForStart(Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_HOME));
        operations.findViewById(6).performClick();
        assertEquals("package:com.example.chat", waitForStart(Intent.ACTION_DELETE).getDataString());
        assertTrue(operations.isFinishing());
    }

    @Test
    public void discussAndShareAskTheServer() throws Exception {
        AppOperationActivity operations = openOperations("com.example.chat");
        operations.findViewById(1).performClick();
        Intent browser = waitForStart(MiniBrowserActivity.class.getName());
        assertTrue(browser.getStringExtra("url").endsWith("discuss.html?packageName=com.example.chat"));

        operations.findViewById(R.id.btn_right).performClick();
        Intent share = waitForStart(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址：http://m.appmarket.example/app/1001"));
    }

    @Test
    public void similarAppsListsServerAppsWithDownloadButtons() throws Exception {
        AppOperationActivity operations = openOperations("com.example.chat");
        operations.findViewById(2).performClick();
        Intent similar = waitForStart(SimilarAppActivity.class.getName());
        SimilarAppActivity activity = Robolectric.buildActivity(SimilarAppActivity.class, similar).setup().get();
        final MyGridView grid = (MyGridView) activity.findViewById(R.id.mgv);
        waitFor(() -> grid.getAdapter() != null);
        ListAdapter apps = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        assertEquals(1, apps.getCount());
        View row = apps.getView(0, null, grid);
        assertEquals("朋友圈", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.down_view).getVisibility());
    }
}
