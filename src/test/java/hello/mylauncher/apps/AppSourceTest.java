package hello.mylauncher.apps;

import static hello.mylauncher.freeze.FreezeTest.find;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;

import hello.mylauncher.MainActivity;
import hello.mylauncher.freeze.FreezeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 内置入口：游戏中心放在桌面上，没装时点开其网页。 */
@RunWith(RobolectricTestRunner.class)
public class AppSourceTest {
    @Test
    public void gameCenterOnDesktopOpensItsWebPage() throws Exception {
        MainActivity launcher = FreezeTest.startLauncher();
        find(launcher.h(), "游戏中心").performClick();
        assertEquals("http://m.appmarket.example/bd/mlauncher/",
                waitForStart("hello.mylauncher.MiniBrowserActivity").getStringExtra("url"));
    }
}
