package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import hello.mylauncher.MainActivity;
import hello.mylauncher.classification.BackWorkspaceDropTarget;
import hello.mylauncher.down.service.DownService;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** 桌面：首次启动分类、点图标、打开文件夹、拖到投放目标、应用安装与卸载。 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static LocalServer server;
    private MainActivity launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("launcher.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        fw.instance = null;
        LauncherModel.k.clear();
        LauncherProvider.b.clear();
        install("com.android.settings", "Settings");
        install("com.example.chat", "Chat");
        install("com.example.game", "Game");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
                Robolectric.buildService(DownService.class).create().get().onBind(new Intent()));
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
    }

    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** 第一个显示着、文字为 text 的 view */
    private static View find(View view, String text) {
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

    private View find(String text) {
        return find(launcher.h(), text);
    }

    @Test
    public void homeScreenShowsKeptAppsAndClassifiedFolders() {
        assertNotNull(find("Settings"));
        FolderIcon social = (FolderIcon) find("社交");
        FolderIcon games = (FolderIcon) find("游戏");
        assertEquals("Chat", social.getFolderInfo().d().get(0).v);
        assertEquals("Game", games.getFolderInfo().d().get(0).v);
        assertNotNull(launcher.getModel().k().a("com.example.game", "com.example.game.Main"));
    }

    @Test
    public void shortcutTapStartsItsApp() {
        find("Settings").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Main"), started.getComponent());
    }

    @Test
    public void folderTapOpensItWithItsApps() {
        find("游戏").performClick();
        settle();
        assertTrue(launcher.getFolderWorkspace().isOpen());
        Folder folder = launcher.getFolderWorkspace().getFolderList().get(launcher.getFolderWorkspace().getCurrentPage());
        assertEquals("游戏", folder.getInfo().v);
        assertNotNull(find(folder, "Game"));
        assertFalse(launcher.getWorkspace().isShown());
    }

    @Test
    public void dragOutOfFolderOntoBackTargetMovesAppToDesktop() {
        find("游戏").performClick();
        settle();
        find("Game").performLongClick();
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        View target = find(launcher.h(), launcher.getString(hello.mylauncher.R.string.launcher_back_workspace));
        assertTrue(target instanceof BackWorkspaceDropTarget);
        Rect rect = new Rect();
        launcher.h().b(target, rect);
        long now = SystemClock.uptimeMillis();
        launcher.h().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, rect.centerX(), rect.centerY(), 0));
        launcher.h().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        settle();
        assertFalse(launcher.getFolderWorkspace().isOpen());
        TextView game = (TextView) find("Game");
        assertEquals(dd.CONTAINER_DESKTOP, ((ii) game.getTag()).m);
        assertTrue(((FolderIcon) find("游戏")).getFolderInfo().d().isEmpty());
    }

    @Test
    public void fullScreenGetsNoMoreItemsAndANewScreenIsAdded() {
        java.util.ArrayList<Long> screens = new java.util.ArrayList<Long>();
        screens.add(100L);
        for (int i = 0; i < 20; i++) {
            LauncherModel.placeOnDesktop(launcher, new cm(), screens);
        }
        assertEquals(1, screens.size());
        assertNull(LauncherModel.a(launcher, "x", null, 0, screens));
        LauncherModel.placeOnDesktop(launcher, new cm(), screens);
        assertEquals(2, screens.size());
        assertEquals(screens.get(1), LauncherModel.a(launcher, "x", null, 1, screens).first);
    }

    @Test
    public void installedAppAppearsAndRemovedAppGoes() {
        install("com.example.music", "Music");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
        settle();
        assertNotNull(find("Music"));
        shadowOf(launcher.getPackageManager()).removePackage("com.example.music");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.music")));
        settle();
        assertNull(find("Music"));
        assertNull(launcher.getModel().k().a("com.example.music", "com.example.music.Main"));
    }
}
