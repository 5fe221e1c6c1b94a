package hello.mylauncher.widget.clock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.widget.clock.service.UpdateBigClockWidgetService;
import hello.mylauncher.widget.clock.service.UpdateSmallClockWidgetService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** 时钟小部件：添加后服务推送时间日期，换色广播，移除后停止服务。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockWidgetTest.ShadowWidgets.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetTest {
    /** Host part: a device's widget service applies a provider-wide update to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** The host reports the service as running, as a device's ActivityManager would. */
    void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) Thread.sleep(20); // the first frame is slow on a loaded host
        assertTrue(done.call());
    }

    @Test
    public void bigClockShowsTimeAndDateSwitchesColourAndStopsWhenRemoved() throws Exception {
        int id = widgets.createWidget(BigClockWidgetReceiver.class, R.layout.widget_clock);
        new BigClockWidgetReceiver().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateBigClockWidgetService.class.getName(), start.getComponent().getClassName());
        assertFalse(PreferenceUtils.getBoolean(app, "widget_big_clock_is_delete", true));

        ServiceController<UpdateBigClockWidgetService> service = Robolectric.buildService(UpdateBigClockWidgetService.class, start).create();
        final View view = widgets.getViewFor(id);
        final TextView time = (TextView) view.findViewById(R.id.tv_widget_clock_time);
        waitFor(() -> time.getText().toString().matches("\\d\\d[: ]\\d\\d"));
        assertTrue(((TextView) view.findViewById(R.id.tv_widget_clock_date)).getText().toString().matches("\\d+/\\d+  星期."));
        assertNotNull(((ImageView) view.findViewById(R.id.iv_widget_clock)).getDrawable());
        service.destroy();

        running(UpdateBigClockWidgetService.class);
        app.sendBroadcast(new Intent(app, BigClockWidgetThemeChangeReceiver.class));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(app.getResources().getColor(R.color.widget_clock_gray_theme), time.getCurrentTextColor());
        assertFalse(PreferenceUtils.getBoolean(app, "clock_widget_is_white", true));

        new BigClockWidgetReceiver().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(UpdateBigClockWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean(app, "widget_big_clock_is_delete", false));
    }

    @Test
    public void smallClockShowsDigitImagesAndStopsWhenRemoved() throws Exception {
        int id = widgets.createWidget(SmallClockWidgetReceiver.class, R.layout.widget_small_clock);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateSmallClockWidgetService.class.getName(), start.getComponent().getClassName());
        ServiceController<UpdateSmallClockWidgetService> service = Robolectric.buildService(UpdateSmallClockWidgetService.class, start).create();
        View view = widgets.getViewFor(id);
        assertTrue(((ImageView) view.findViewById(R.id.iv_widget_clock_one)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_widget_clock_center).getVisibility());
        assertTrue(((TextView) view.findViewById(R.id.tv_widget_small_clock_date)).getText().toString().matches("\\d+/\\d+  .+"));
        service.destroy();
        new SmallClockWidgetReceiver().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(UpdateSmallClockWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean(app, "widget_small_clock_is_delete", false));
    }
}
