package com.android.launcher3;

import static hello.mylauncher.freeze.FreezeTest.layout;
import static hello.mylauncher.freeze.FreezeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.TestHost;
import hello.mylauncher.classification.BackWorkspaceDropTarget;
import hello.mylauncher.freeze.FreezeTest;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 桌面：首次启动分类、点图标、打开文件夹、拖到投放目标、应用安装与卸载。 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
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

    private View find(String text) {
        return FreezeTest.find(launcher.h(), text);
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
    public void sleepingAppTapWithoutRootShowsErrorAndStartsNothing() throws Exception {
        launcher.getPackageManager().setApplicationEnabledSetting("com.example.chat", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        find("社交").performClick();
        settle();
        while (shadowOf(launcher).getNextStartedActivity() != null) { }
        find("Chat").performClick();
        FreezeTest.waitFor(() -> "操作失败，需要Root权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void folderTapOpensItWithItsApps() {
        find("游戏").performClick();
        settle();
        assertTrue(launcher.getFolderWorkspace().isOpen());
        Folder folder = launcher.getFolderWorkspace().getFolderList().get(launcher.getFolderWorkspace().getCurrentPage());
        assertEquals("游戏", folder.getInfo().v);
        assertNotNull(FreezeTest.find(folder, "Game"));
        assertFalse(launcher.getWorkspace().isShown());
    }

    @Test
    public void dragOutOfFolderOntoBackTargetMovesAppToDesktop() {
        find("游戏").performClick();
        settle();
        find("Game").performLongClick();
        layout(launcher);
        View target = FreezeTest.find(launcher.h(), launcher.getString(hello.mylauncher.R.string.launcher_back_workspace));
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
        TestHost.install("com.example.music", "Music");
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
