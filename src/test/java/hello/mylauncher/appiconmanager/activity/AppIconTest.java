package hello.mylauncher.appiconmanager.activity;

import static hello.mylauncher.freeze.FreezeTest.find;
import static hello.mylauncher.freeze.FreezeTest.settle;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherModel;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 图标管理：改名、隐藏再显示、换图标；选图标（别的应用、图库、在线搜索）；搜索结果；隐藏的应用。 */
@RunWith(RobolectricTestRunner.class)
public class AppIconTest {
    private static LocalServer server;
    private static final ComponentName SETTINGS = new ComponentName("com.android.settings", "com.android.settings.Main");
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
        ReflectionHelpers.setStaticField(hello.mylauncher.business.impl.ComponentInfoProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(hello.mylauncher.database.IconModifyDao.class, "instance", null);
        ReflectionHelpers.setStaticField(hello.mylauncher.db.DatabaseManager.class, "instance", null);
        launcher = FreezeTest.startLauncher();
    }

    /** 打开图标管理，点 title 的图标弹出菜单 */
    private AppIconBrowseActivity openMenu(AppIconBrowseActivity a, String title) {
        for (int i = 0; i < a.gridView.getCount(); i++) {
            if (title.contentEquals(((AppInfo) a.gridView.getItemAtPosition(i)).v)) {
                a.onItemClick(a.gridView, new View(a), i, i);
                settle();
                return a;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void browseListsEveryAppRenamesAndChangesIcon() throws Exception {
        AppIconBrowseActivity a = Robolectric.buildActivity(AppIconBrowseActivity.class).setup().get();
        assertEquals(launcher.getModel().k().a.size(), a.gridView.getCount());
        openMenu(a, "Settings").menu.findViewById(R.id.tv_menu_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Config");
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> find(launcher.h(), "Config") != null); // 桌面上的快捷方式也改了名
        assertEquals("Config", LauncherModel.a(a, SETTINGS).v);

        openMenu(a, "Chat").menu.findViewById(R.id.tv_menu_3).performClick();
        Intent choose = waitForStart(AppIconChooseActivity.class.getName());
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(choose, 20150629, new Intent().putExtra("bitmap", icon));
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        assertNotNull(LauncherModel.a(a, chat).b);
        waitFor(() -> launcher.getModel().k().a("com.example.chat", "com.example.chat.Main").j != null); // 原图标留在 j
    }

    @Test
    public void hiddenAppLeavesDesktopAndComesBack() throws Exception {
        AppIconBrowseActivity a = Robolectric.buildActivity(AppIconBrowseActivity.class).setup().get();
        openMenu(a, "Settings").menu.findViewById(R.id.tv_menu_2).performClick();
        settle();
        assertNull(find(launcher.h(), "Settings"));
        assertEquals(1, LauncherFactory.getShortcutStore(a).loadShortcuts().size());
        assertEquals(View.VISIBLE, ((LinearLayout) a.findViewById(R.id.ll_hidden_app)).getVisibility());

        // 隐藏的应用：点它就启动
        AppIconHiddenActivity h = Robolectric.buildActivity(AppIconHiddenActivity.class).setup().get();
        final GridView grid = (GridView) h.findViewById(R.id.gv_app_icon);
        waitFor(() -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(SETTINGS, waitForStart(SETTINGS.getClassName()).getComponent());

        // 在隐藏列表中点它：回到桌面，不再隐藏
        ((GridView) a.findViewById(R.id.gv_hs_app_icon)).performItemClick(null, 0, 0);
        waitFor(() -> find(launcher.h(), "Settings") != null);
        assertNull(LauncherFactory.getShortcutStore(a).loadShortcuts());
        // 没有隐藏的应用时打开图标管理
        Robolectric.buildActivity(AppIconHiddenActivity.class).setup();
        waitForStart(AppIconBrowseActivity.class.getName());
    }

    @Test
    public void appShownAgainFromHiddenListIsShownInTheManagerToo() {
        AppIconBrowseActivity a = Robolectric.buildActivity(AppIconBrowseActivity.class).setup().get();
        openMenu(a, "Settings").menu.findViewById(R.id.tv_menu_2).performClick();
        settle();
        openMenu(a, "Chat").menu.findViewById(R.id.tv_menu_2).performClick(); // 隐藏列表按全部应用重建
        settle();
        GridView hidden = (GridView) a.findViewById(R.id.gv_hs_app_icon);
        int settings = 0;
        while (!"Settings".contentEquals(((AppInfo) hidden.getItemAtPosition(settings)).v)) settings++;
        hidden.performItemClick(null, settings, settings);
        settle();
        TextView second = (TextView) openMenu(a, "Settings").menu.findViewById(R.id.tv_menu_2);
        assertEquals(a.getString(R.string.setting_app_icon_menu_hidden_app), second.getText().toString());
    }

    @Test
    public void chooseTakesAnotherAppsIconAPickedImageOrASearchResult() throws Exception {
        Intent intent = new Intent().putExtra("component", SETTINGS).putExtra("title", "Chat");
        AppIconChooseActivity c = Robolectric.buildActivity(AppIconChooseActivity.class, intent).setup().get();
        assertEquals(launcher.getModel().k().a.size(), c.gridView.getCount());
        c.gridView.performItemClick(null, 0, 0);
        assertEquals(20150629, shadowOf(c).getResultCode());
        assertNotNull(shadowOf(c).getResultIntent().getParcelableExtra("bitmap"));

        c = Robolectric.buildActivity(AppIconChooseActivity.class, intent).setup().get();
        LinearLayout items = (LinearLayout) c.operationMenu.findViewById(R.id.scroll_content);
        ((ViewGroup) items.getChildAt(0)).getChildAt(0).performClick(); // 图库（菜单项包在 MaterialRippleLayout 中）
        Intent pick = waitForStart(Intent.ACTION_PICK);
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals(20015, shadowOf(c).getResultCode());

        c = Robolectric.buildActivity(AppIconChooseActivity.class, intent).setup().get();
        ((ViewGroup) ((LinearLayout) c.operationMenu.findViewById(R.id.scroll_content)).getChildAt(1)).getChildAt(0).performClick(); // 在线搜索
        Intent search = waitForStart(AppIconSearchActivity.class.getName());
        AppIconSearchActivity s = Robolectric.buildActivity(AppIconSearchActivity.class, search).setup().get();
        final GridView results = (GridView) s.findViewById(R.id.gv_app_icon);
        waitFor(() -> results.getCount() == 4); // 聊天的图标和它在 3 个主题中的图标（searchlogo.php）
        assertTrue(((String) results.getItemAtPosition(0)).endsWith("/img/logo_com.example.chat.png"));
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals(20150629, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }
}
