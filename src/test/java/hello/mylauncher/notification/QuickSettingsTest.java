package hello.mylauncher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import hello.mylauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 通知栏按钮：点哪个就切换哪个，“更多”打开控制面板 */
    @Test
    public void notificationButtonsToggleAndMoreOpensPanel() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        CoreService service = Robolectric.setupService(CoreService.class);
        View bar = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));

        bar.findViewById(R.id.ib_notify_wifi).performClick();
        idle();
        assertTrue(wifi.isWifiEnabled());
        boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        bar.findViewById(R.id.ib_notify_bluetooth).performClick();
        idle();
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());

        bar.findViewById(R.id.iv_notify_more_icon).performClick();
        assertEquals(ControlPanelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.onDestroy();
    }

    /** 手电筒开着时点别的按钮，手电筒不灭 */
    @Test
    public void torchStaysOnWhenAnotherButtonIsTapped() {
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.setupService(CoreService.class);
        View bar = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        bar.findViewById(R.id.ib_notify_flashlight).performClick();
        idle();
        bar.findViewById(R.id.ib_notify_wifi).performClick();
        idle();
        Camera camera = ReflectionHelpers.getField(service, "camera");
        assertTrue(camera != null && shadowOf(camera).isPreviewing());
        service.onDestroy();
    }

    /** 控制面板：点开关切换、长按开设置页、拖亮度、“流量”“设置”按钮 */
    @Test
    public void panelTogglesBrightnessAndButtons() {
        Application app = RuntimeEnvironment.getApplication();
        ControlPanelActivity panel = Robolectric.setupActivity(ControlPanelActivity.class);
        GridView grid = (GridView) panel.findViewById(R.id.gv_control_panel);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        assertEquals(12, grid.getChildCount());
        while (shadowOf(app).getNextStartedActivity() != null) { }

        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        grid.getChildAt(0).performClick();
        waitUntil(() -> Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);

        grid.getChildAt(9).performLongClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        ((SeekBar) panel.findViewById(R.id.sb_control_panel_luminance)).setProgress(200);
        waitUntil(() -> Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) == 200);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        panel.findViewById(R.id.tv_control_panel_data_btn).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        panel.findViewById(R.id.tv_control_panel_setting_btn).performClick();
        assertEquals("hello.mylauncher.setting.activity.LauncherSettingActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) {
        try {
            for (int i = 0; i < 100 && !done.call(); i++) {
                Thread.sleep(20);
                idle();
            }
            assertTrue(done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
