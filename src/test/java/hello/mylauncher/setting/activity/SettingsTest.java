package hello.mylauncher.setting.activity;

import static hello.mylauncher.freeze.FreezeTest.find;
import static hello.mylauncher.freeze.FreezeTest.settle;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static hello.mylauncher.freeze.FreezeTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.model.LabelInfo;
import hello.mylauncher.modelgestures.GestureController;
import hello.mylauncher.notification.CoreService;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.view.SelectedTextView;
import hello.mylauncher.TestHost;
import localserver.LocalServer;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** 设置：设置主页各行、桌面设置开关、手势响应、应用管理、其他设置（语言）、猜你喜欢。 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static LocalServer server;
    private Application app;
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
        app = RuntimeEnvironment.getApplication();
        launcher = FreezeTest.startLauncher();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingMainRowsOpenTheirScreens() throws Exception {
        SettingMainActivity main = open(SettingMainActivity.class, null);
        while (nextStarted() != null) { }
        main.contentLayout.findViewWithTag(4).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        main.contentLayout.findViewWithTag(2).performClick();
        assertEquals("com.android.launcher3.WallpaperPickerActivity", nextStarted().getComponent().getClassName());
        main.findViewById(R.id.tv_setting_new_version).performClick();
        assertNull(nextStarted());
        // 检查到新版本：热区出现，点“新版本”带着 bean 打开更新页
        app.sendBroadcast(new Intent("mylauncher_check_update").putExtra("bean", new LabelInfo()));
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_setting_new_version_hot).getVisibility());
        main.findViewById(R.id.tv_setting_new_version).performClick();
        assertTrue(nextStarted().getSerializableExtra("bean") instanceof LabelInfo);
        main.findViewById(R.id.tv_setting_about).performClick();
        assertEquals("hello.mylauncher.aboutwe.AboutWeActivity", nextStarted().getComponent().getClassName());
        main.contentLayout.findViewWithTag(3).performClick();
        assertEquals(LauncherSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent update;
        while ((update = shadowOf(app).getNextStartedService()) != null
                && !update.getComponent().getClassName().endsWith("UpdateService")) { }
        assertEquals(2, update.getIntExtra("type", 0));
    }

    /** “快捷操作”开关：关掉停 CoreService，写 quick=false（桌面启动时读它），再开又启动 */
    @Test
    public void quickSwitchStopsAndStartsCoreService() {
        LauncherSettingActivity screen = open(LauncherSettingActivity.class, null);
        while (shadowOf(app).getNextStartedService() != null) { }
        screen.contentLayout.findViewWithTag(0).performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "quick", true));
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        screen.contentLayout.findViewWithTag(0).performClick();
        assertTrue(PreferenceUtils.getBoolean(app, "quick", false));
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** 点开关图标与点它那一行相同 */
    @Test
    public void switchPictureTogglesLikeItsRow() {
        LauncherSettingActivity screen = open(LauncherSettingActivity.class, null);
        screen.contentLayout.findViewWithTag("iv0").performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "quick", true));
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** 选的响应按手势键存进 gestures_response，桌面手势按同一键执行；总开关 start_mg 关掉后不再执行 */
    @Test
    public void gestureResponseIsStoredAndPerformed() throws Exception {
        GesturesSettingActivity gestures = open(GesturesSettingActivity.class, null);
        find(gestures.getWindow().getDecorView(), "双指上滑").performClick();
        Intent toResponse = nextStarted();
        assertEquals("two_finger_up", toResponse.getStringExtra("key"));
        GesturesResponseActivity response = open(GesturesResponseActivity.class, toResponse);
        find(response.getWindow().getDecorView(), "最近应用").performClick();
        assertEquals("response_type_start_activity#最近应用#hello.mylauncher#hello.mylauncher.apprecord.RecentlyAppActivity",
                response.prefs.getString("two_finger_up", null));

        // 自定义应用：在选择页点 Chat，结果存为五段
        response = open(GesturesResponseActivity.class, toResponse);
        find(response.getWindow().getDecorView(), "打开指定应用").performClick();
        Intent toSelect = shadowOf(response).getNextStartedActivityForResult().intent;
        GesturesSelectCustomAppActivity select = open(GesturesSelectCustomAppActivity.class, toSelect);
        GridView grid = (GridView) select.findViewById(R.id.gv_setting_select_app_list);
        int chat = 0;
        while (!"Chat".contentEquals(launcher.getModel().k().a.get(chat).v)) chat++;
        grid.performItemClick(null, chat, chat);
        shadowOf(response).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("response_type_start_activity#Chat#com.example.chat#com.example.chat.Main#app",
                response.prefs.getString("two_finger_up", null));

        GestureController controller = new GestureController(app);
        while (nextStarted() != null) { }
        ReflectionHelpers.callInstanceMethod(controller, "performGesture", ClassParameter.from(String.class, "two_finger_up"));
        assertEquals("com.example.chat.Main", nextStarted().getComponent().getClassName());
        gestures = open(GesturesSettingActivity.class, null);
        find(gestures.getWindow().getDecorView(), gestures.getString(R.string.setting_gestures_msg_1)).performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "start_mg", true));
        ReflectionHelpers.callInstanceMethod(controller, "performGesture", ClassParameter.from(String.class, "two_finger_up"));
        assertNull(nextStarted());
    }

    /** 应用管理：流量下直接下载默认关（下载读同一默认），点一下打开；第 4 行打开“休眠运行中的应用” */
    @Test
    public void appManagerSwitchesAndFreezeRow() {
        AppManagerSettingActivity screen = open(AppManagerSettingActivity.class,
                new Intent().putExtra("come_from", "Launcher_Setting"));
        screen.contentLayout.findViewWithTag(0).performClick();
        assertTrue(PreferenceUtils.getBoolean(app, "setting_network_down", false));
        screen.contentLayout.findViewWithTag(1).performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "setting_wifi_auto_down", true));
        while (nextStarted() != null) { }
        screen.contentLayout.findViewWithTag(3).performClick();
        assertEquals("hello.mylauncher.freeze.FreezeRunningActivity", nextStarted().getComponent().getClassName());
    }

    /** 其他设置：短信提醒开关；选 English 存 other_language=1，桌面按它换语言 */
    @Test
    public void otherSettingMessageHintAndLanguage() {
        OtherSettingActivity screen = open(OtherSettingActivity.class, null);
        screen.findViewById(R.id.rl_message_validation).findViewById(R.id.tv_title).performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "message_hint", true));
        ((Spinner) screen.findViewById(R.id.spinner_language)).setSelection(1);
        settle();
        assertEquals(1, PreferenceUtils.getInt(app, "other_language", -1));
        assertEquals(Locale.US, MainActivity.instance.getResources().getConfiguration().locale);
    }

    /** 猜你喜欢：选好后返回，存下并提交 collect.php */
    @Test
    public void guessYouLikeIsSavedAndPosted() throws Exception {
        GuessYouLikeSettingActivity screen = open(GuessYouLikeSettingActivity.class, null);
        ((Spinner) screen.findViewById(R.id.spinner_setting_gender)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinner_setting_constellation)).setSelection(4);
        ((android.widget.SeekBar) screen.findViewById(R.id.sb_age)).setProgress(30);
        find(screen.getWindow().getDecorView(), "音乐").performClick();
        assertTrue(((SelectedTextView) find(screen.getWindow().getDecorView(), "音乐")).isSelected());
        screen.onBackPressed();
        assertEquals("1,", screen.getSharedPreferences("guess_you_like_set_data", 0).getString("hobby", null));
        waitFor(() -> !server.requests("collect.php").isEmpty());
        Map<String, String> posted = server.requests("collect.php").get(0);
        assertEquals("2", posted.get("gender"));
        assertEquals("30", posted.get("age"));
        assertEquals("4", posted.get("star"));
        assertEquals("1,", posted.get("hobby"));
        assertEquals(LauncherSettingActivity.class.getName(), waitForStart(LauncherSettingActivity.class.getName()).getComponent().getClassName());
    }
}
