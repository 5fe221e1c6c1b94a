package hello.mylauncher.freeze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.fw;
import com.android.launcher3.ii;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.TestHost;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.db.factory.DaoFactory;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.util.PreferenceUtils;
import localserver.LocalServer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 休眠：拖到休眠/唤醒目标、休眠列表、正在运行、一键休眠、帮助与首次引导。root 属于设备，这里 su 失败，走代码自己的失败路径。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreezeTest.ProcessMemory.class)
public class FreezeTest {
    private static LocalServer server;
    private MainActivity launcher;

    /** 主机替设备回答进程内存：每个进程的 PSS 为 pss KB */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        static int pss;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pss;
            }
            return infos;
        }
    }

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
        launcher = startLauncher();
        DaoFactory.getFreezeDao(launcher).deleteByKey(null);
    }

    /** 装上 Settings、Chat、Game 后启动桌面 */
    public static MainActivity startLauncher() {
        ReflectionHelpers.setStaticField(fw.class, "instance", null);
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferences", null);
        LauncherModel.k.clear();
        LauncherProvider.b.clear();
        TestHost.install("com.android.settings", "Settings");
        TestHost.install("com.example.chat", "Chat");
        TestHost.install("com.example.game", "Game");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
                Robolectric.buildService(DownService.class).create().get().onBind(new Intent()));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return launcher;
    }

    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(((HandlerThread) ReflectionHelpers.getStaticField(LauncherModel.class, "sWorkerThread")).getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** 等后台线程把事做完 */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(done.call());
    }

    /** 等到启动了类名或 action 为 name 的 Activity */
    public static Intent waitForStart(final String name) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** 从打开的“游戏”文件夹长按 Game，拖到文字为 target 的投放目标上放下 */
    private void dragGameTo(int target) {
        find(launcher.h(), "游戏").performClick();
        settle();
        find(launcher.h(), "Game").performLongClick();
        layout(launcher);
        Rect rect = new Rect();
        launcher.h().b(find(launcher.h(), launcher.getString(target)), rect);
        long now = SystemClock.uptimeMillis();
        launcher.h().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, rect.centerX(), rect.centerY(), 0));
        launcher.h().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        settle();
    }

    private void store(String pkg, String label) {
        FreezeAppInfo info = new FreezeAppInfo();
        info.packageName = pkg;
        info.label = label;
        info.intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
        LauncherFactory.getFreezeRepository(launcher, 2).saveItem(launcher, info);
    }

    @Test
    public void dropOnSleepTargetFirstOpensGuideThenAsksRoot() throws Exception {
        dragGameTo(R.string.launcher_freeze);
        assertTrue(waitForStart(FreezeHelpActivity.class.getName()).getBooleanExtra("isGuide", false));

        PreferenceUtils.putBoolean2(launcher, "is_first_freeze", false);
        dragGameTo(R.string.launcher_freeze);
        waitFor(() -> "Game 休眠失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(launcher.getPackageManager().getApplicationInfo("com.example.game", PackageManager.GET_DISABLED_COMPONENTS).enabled);
    }

    @Test
    public void sleepTargetOnlyForEnabledUnprotectedAppsWakeTargetOnlyForSleepingOnes() {
        launcher.findViewById(R.id.launcher_drop_target_bar).setVisibility(View.VISIBLE);
        FreezeDropTarget sleep = (FreezeDropTarget) find(launcher.h(), launcher.getString(R.string.launcher_freeze));
        FreezeEnableDropTarget wake = (FreezeEnableDropTarget) find(launcher.h(), launcher.getString(R.string.launcher_unfreeze));
        launcher.getPackageManager().setApplicationEnabledSetting("com.example.chat", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        String[] pkgs = {"com.example.game", "com.android.settings", "com.example.chat"};
        boolean[][] shown = {{true, false}, {false, false}, {false, true}};
        for (int i = 0; i < pkgs.length; i++) {
            ii item = new ii();
            item.a = new Intent().setComponent(new ComponentName(pkgs[i], pkgs[i] + ".Main"));
            sleep.a(null, item, 0);
            wake.a(null, item, 0);
            assertEquals(pkgs[i], shown[i][0], ((View) sleep.getParent()).getVisibility() == View.VISIBLE);
            assertEquals(pkgs[i], shown[i][1], ((View) wake.getParent()).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void sleepListImportsSleepingAppsAddsCandidatesAndRemovesEntries() throws Exception {
        launcher.getPackageManager().setApplicationEnabledSetting("com.example.chat", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        PreferenceUtils.putBoolean2(launcher, "is_first_freeze", false);
        final FreezeListActivity list = Robolectric.buildActivity(FreezeListActivity.class).setup().get();
        ViewGroup root = (ViewGroup) list.findViewById(R.id.rl);
        RecyclerView candidates = (RecyclerView) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
        settle();
        layout(list);
        // 首次打开导入已停用的 Chat；候选只有 Game（Settings 受保护，Chat 已在列表中）
        assertEquals("com.example.chat", list.adapter.getItems().get(0).packageName);
        assertEquals(1, candidates.getAdapter().getItemCount());

        candidates.getChildAt(0).performClick();
        waitFor(() -> list.adapter.getItems().size() == 2);
        assertEquals("Game 休眠失败", ShadowToast.getTextOfLatestToast());
        assertEquals("Game", list.freezeManager.findItem(list, "com.example.game").label);

        layout(list);
        list.findViewById(R.id.rv_list).findViewWithTag(0).performClick();
        waitFor(() -> "操作失败，需要Root权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list.freezeManager.findItem(list, "com.example.chat"));
    }

    @Test
    public void runningListShowsAwakeSleepListAppsLongPressOpensTapSleeps() throws Exception {
        store("com.example.game", "Game");
        store("com.example.chat", "Chat");
        launcher.getPackageManager().setApplicationEnabledSetting("com.example.chat", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        final FreezeRunningActivity running = Robolectric.buildActivity(FreezeRunningActivity.class).setup().get();
        waitFor(() -> running.adapter != null && running.adapter.getItemCount() == 1);
        layout(running);
        View game = running.recyclerView.findViewWithTag(0);
        assertEquals("Game", ((TextView) game).getText().toString());

        game.performLongClick();
        assertEquals("com.example.game", waitForStart("android.intent.action.MAIN").getComponent().getPackageName());
        game.performClick();
        waitFor(() -> running.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, running.emptyView.getVisibility());
    }

    /** 列表里没有的包发来变更时不动列表；关掉界面后不再收广播 */
    @Test
    public void runningListIgnoresOtherPackagesAndStopsListeningWhenClosed() throws Exception {
        store("com.example.game", "Game");
        ActivityController<FreezeRunningActivity> controller = Robolectric.buildActivity(FreezeRunningActivity.class).setup();
        final FreezeRunningActivity running = controller.get();
        waitFor(() -> running.adapter != null && running.adapter.getItemCount() == 1);
        layout(running);
        Intent change = new Intent(running.freezeChangeAction).putExtra("packageName", "com.example.chat");
        running.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, running.adapter.getItemCount());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }

    @Test
    public void oneKeySleepReportsBatteryTimeFromBatteryLevelAndFreedMemory() throws Exception {
        store("com.example.game", "Game");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, null);
        shadowOf((ActivityManager) launcher.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        long total = MemoryInfoReader.getTotalMemory();
        ProcessMemory.pss = (int) (total / 4);
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        final FreezeOneKeyActivity oneKey = Robolectric.buildActivity(FreezeOneKeyActivity.class).setup().get();
        // 电量比例 × 720 × 释放的内存(MB) / (总内存/2014)，按分钟数一分钟一分钟地数上去
        final int minutes = (int) (0.5f * (720f * (ProcessMemory.pss / 1024f)) / (total / 2014f));
        waitFor(() -> oneKey.minLimit >= minutes);
        int shown = Integer.parseInt(oneKey.hoursView.getText().toString()) * 60 + Integer.parseInt(oneKey.minutesView.getText().toString());
        assertTrue(shown >= minutes - 1 && shown <= minutes);
        waitFor(() -> !FreezeRunningActivity.freezing);
    }

    @Test
    public void helpAddsOneKeyShortcutToDesktopAndGuideAgreeEndsFirstTime() throws Exception {
        FreezeHelpActivity help = Robolectric.buildActivity(FreezeHelpActivity.class).setup().get();
        help.findViewById(R.id.rl_guide).performClick();
        settle();
        assertTrue(LauncherProvider.b.contains("hello.mylauncher##hello.mylauncher.freeze.FreezeOneKeyActivity"));

        FreezeHelpActivity guide = Robolectric.buildActivity(FreezeHelpActivity.class,
                new Intent().putExtra("isGuide", true)).setup().get();
        guide.findViewById(R.id.btn).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(!PreferenceUtils.getBoolean(guide, "is_first_freeze", true));
    }
}
