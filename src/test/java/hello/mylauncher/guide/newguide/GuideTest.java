package hello.mylauncher.guide.newguide;

import static hello.mylauncher.freeze.FreezeTest.find;
import static hello.mylauncher.freeze.FreezeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.dd;
import com.android.launcher3.ii;

import hello.mylauncher.R;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.TestHost;
import localserver.LocalServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 首次引导：从常用应用（预置列表）中至少选 3 个放到桌面；设默认桌面的提示。 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pickedAppsGoToTheDesktopThenTheGuideCloses() {
        String[] listed = {"com.android.dialer", "com.android.contacts", "com.android.mms", "com.android.browser",
                "com.android.camera2", "com.android.gallery3d", "com.android.calendar", "com.android.deskclock",
                "com.android.calculator2", "com.android.email", "com.android.music"};
        for (String pkg : listed) {
            TestHost.install(pkg, pkg);
        }
        FreezeTest.startLauncher();
        GuideNewActivity g = Robolectric.buildActivity(GuideNewActivity.class).setup().get();
        find(g.getWindow().getDecorView(), g.getString(R.string.guide_2_btn_two_text)).performClick();
        GridView grid = (GridView) g.findViewById(R.id.gv_guide_2_app);
        assertEquals(12, grid.getCount()); // 预置列表中已安装的 11 个加 com.android.settings
        assertFalse(g.nextButton.isClickable());
        for (int i = 1; i <= 2; i++) { // 第一个已选中，再选两个
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertTrue(g.nextButton.isClickable());
        g.nextButton.performClick();
        settle();
        List<AppInfo> apps = ReflectionHelpers.getField(g, "appList");
        java.util.Set<String> onDesktop = new java.util.HashSet<String>();
        for (dd item : LauncherModel.d.values()) {
            if (item instanceof ii && item.m == dd.CONTAINER_DESKTOP) {
                onDesktop.add(((ii) item).a.getComponent().getPackageName());
            }
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(apps.get(i).getAppPackageName(), onDesktop.contains(apps.get(i).getAppPackageName()));
        }
        assertTrue(g.isFinishing());
    }

    @Test
    public void defaultLauncherHintShowsTheTextForItsTypeAndClosesOnTap() {
        GuideDefaultActivity d = Robolectric.buildActivity(GuideDefaultActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        TextView text = (TextView) d.findViewById(R.id.tv_text);
        assertEquals(d.getString(R.string.guide_default_msg_2), text.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.la_miui_6).getVisibility());
        text.performClick();
        assertTrue(d.isFinishing());
    }
}
