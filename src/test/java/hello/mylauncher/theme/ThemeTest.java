package hello.mylauncher.theme;

import static hello.mylauncher.freeze.FreezeTest.settle;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.TextView;

import com.android.launcher3.WallpaperCropActivity;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.classification.ScreenshotsShowActivity;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.model.SettingsModel;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.TestHost;
import localserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 主题：列表、下载校验、安装应用（图标与壁纸）、截图；首次启动的默认主题；映射与各主题的安装状态。 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private static LocalServer server;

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
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        deleteAll(new File(StoragePaths.THEME_DIR));
    }

    static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    private static ThemeBrowseActivity openBrowser() throws Exception {
        final ThemeBrowseActivity a = Robolectric.buildActivity(ThemeBrowseActivity.class).setup().get();
        waitFor(() -> a.gallery.getCount() == 3 && a.gallery.getSelectedItem() != null);
        return a;
    }

    @Test
    public void downloadInstallAndApplyThemeThenShowScreenshots() throws Exception {
        TestHost.install("com.example.moments", "com.example.moments.HomeActivity", "Moments");
        MainActivity launcher = FreezeTest.startLauncher();
        ThemeBrowseActivity a = openBrowser();
        final SettingsModel theme = (SettingsModel) a.gallery.getSelectedItem();
        TextView button = (TextView) a.findViewById(R.id.tv_btn_down);
        button.performClick();
        waitFor(() -> theme.getCount() == 1); // 下载完成且 md5 与服务器所给一致
        assertEquals(a.getString(R.string.theme_msg_install), button.getText().toString());
        button.performClick();
        Intent crop = waitForStart(WallpaperCropActivity.class.getName());
        String dir = StoragePaths.THEME_DIR + "/target/" + theme.getType();
        assertEquals(dir + "/wallpaper.jpg.m", crop.getStringExtra("file"));
        assertEquals(theme.getType(), ThemeStores.getStore(a).getSelectedThemeId());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> a.isFinishing());
        settle();
        // 重新加载后桌面用主题包中的 <包名>_<类名>.png（96x96 位图）作图标，不再是应用自带的矢量图标
        waitFor(() -> shadowOf(launcher.getModel().k().a("com.example.moments", "com.example.moments.HomeActivity").b)
                .getDescription().contains("scaled to 96 x 96"));
        assertTrue(shadowOf(launcher.getModel().k().a("com.example.chat", "com.example.chat.Main").b).getDescription().contains("Path"));

        ThemeBrowseActivity b = openBrowser();
        b.gallery.performItemClick(null, b.gallery.getSelectedItemPosition(), 0);
        Intent shots = waitForStart(ScreenshotsShowActivity.class.getName());
        assertEquals(3, shots.getStringArrayExtra("imgs").length);
    }

    @Test
    public void firstRunUnpacksDefaultThemeAndMappingGroupsShareIcons() throws Exception {
        // 设为默认电话的应用与映射中的电话图标同组
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "default_app_file"))) {
            out.write("[{\"id\":0,\"packageName\":\"com.x.phone\",\"className\":\"com.x.phone.Main\"}]".getBytes("UTF-8"));
        }
        ThemeSource store = ThemeStores.getStore(RuntimeEnvironment.getApplication());
        String dir = StoragePaths.THEME_DIR + "/target/201602241/";
        assertEquals(dir + "wallpaper.jpg.m", store.getThemeFile("wallpaper.jpg").getPath());
        String dialer = dir + "com.android.dialer_com.android.dialer.DialtactsActivity.png.m";
        assertEquals(dialer, store.getThemeFile("com.android.dialer_com.android.dialer.DialtactsActivity.png").getPath());
        assertEquals(dialer, store.getThemeFile("com.x.phone_com.x.phone.Main.png").getPath());
        assertNull(store.getThemeFile("com.example.none_com.example.none.Main.png"));
        // 桌面第一次启动时设上默认主题的壁纸（320x480）
        MainActivity launcher = FreezeTest.startLauncher();
        assertEquals(320, shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void eachThemeShowsItsInstallState() throws Exception {
        FreezeTest.startLauncher();
        zip(2016032, "success");
        zip(2016033, "");
        ThemeStores.getStore(RuntimeEnvironment.getApplication()).setSelectedThemeId(2016032);
        ThemeBrowseActivity a = openBrowser();
        int[] counts = new int[3];
        boolean[] enabled = new boolean[3];
        for (int i = 0; i < 3; i++) {
            SettingsModel m = (SettingsModel) a.gallery.getItemAtPosition(i);
            counts[i] = m.getCount();
            enabled[i] = m.isEnabled();
        }
        // 只有注释为 success 的 zip 算已下载（可安装）；选中的主题为使用中
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(counts));
        assertTrue(enabled[1] && !enabled[0] && !enabled[2]);
        a.gallery.setSelection(1);
        settle();
        assertEquals(a.getString(R.string.theme_msg_use), ((TextView) a.findViewById(R.id.tv_btn_down)).getText().toString());
        assertFalse(ThemeStores.getStore(a).isThemeVerified(2016033));
    }

    private static void zip(int id, String comment) throws Exception {
        new File(StoragePaths.THEME_DIR + "/zip").mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(StoragePaths.THEME_DIR + "/zip/" + id + ".zip"))) {
            z.putNextEntry(new ZipEntry("wallpaper.jpg"));
            z.write(1);
            z.setComment(comment);
        }
    }
}
