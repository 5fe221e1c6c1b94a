package com.android.launcher3;

import static hello.mylauncher.freeze.FreezeTest.find;
import static hello.mylauncher.freeze.FreezeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.TestHost;
import hello.mylauncher.freeze.FreezeTest;
import hello.mylauncher.setting.activity.SettingMainActivity;
import hello.mylauncher.widget.clock.service.UpdateBigClockWidgetService;
import localserver.LocalServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetHostView;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** 小部件：设置主页“小部件”列出设备的小部件，选大时钟放到桌面，显示时间，重启后还在。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetHostTest.WidgetService.class, WidgetHostTest.Host.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHostTest {
    /** Host part: the device's widget service tells the provider of a bound widget and hands a provider's updates to
     * the views of the hosts that listen. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void bindAppWidgetId(int appWidgetId, ComponentName provider, Bundle options) {
            super.bindAppWidgetId(appWidgetId, provider, options);
            BroadcastReceiver receiver = (BroadcastReceiver) ReflectionHelpers.callConstructor(
                    ReflectionHelpers.loadClass(getClass().getClassLoader(), provider.getClassName()));
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId}));
        }

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            for (AppWidgetHostView view : Host.views) {
                ShadowAppWidgetHost host = Shadow.extract(((ShadowAppWidgetHostView) Shadow.extract(view)).getHost());
                if (host.isListening() && provider.equals(view.getAppWidgetInfo().provider)) {
                    new Handler(Looper.getMainLooper()).post(() -> view.updateAppWidget(views));
                }
            }
        }
    }

    @Implements(AppWidgetHost.class)
    public static class Host extends ShadowAppWidgetHost {
        static final List<AppWidgetHostView> views = new CopyOnWriteArrayList<AppWidgetHostView>();

        @Implementation
        protected AppWidgetHostView createView(Context context, int appWidgetId, AppWidgetProviderInfo info) {
            AppWidgetHostView view = super.createView(context, appWidgetId, info);
            views.add(view);
            return view;
        }
    }

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** 桌面上的小部件 */
    private static AppWidgetHostView widget(MainActivity launcher) {
        Workspace workspace = launcher.getWorkspace();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout layout = (CellLayout) workspace.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                if (layout.getChildAt(j) instanceof AppWidgetHostView) {
                    return (AppWidgetHostView) layout.getChildAt(j);
                }
            }
        }
        return null;
    }

    private static void showsTime(MainActivity launcher) throws Exception {
        waitFor(() -> {
            TextView time = (TextView) widget(launcher).findViewById(R.id.tv_widget_clock_time);
            return time != null && time.getText().toString().matches("\\d\\d[: ]\\d\\d");
        });
    }

    @Test
    public void bigClockFromSettingsShowsTimeOnDesktopAndAfterRestart() throws Exception {
        TestHost.installWidgets();
        MainActivity launcher = FreezeTest.startLauncher();
        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        find(settings.getWindow().getDecorView(), "小部件").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int big = -1;
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) dialog.getListView().getItemAtPosition(i);
            big = "大时钟".equals(info.label) ? i : big;
        }
        shadowOf(dialog).clickOnItem(big);

        // 不许直接绑定：请用户同意，同意后放到桌面
        Intent bind = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        shadowOf(launcher).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtras(bind));
        AppWidgetHostView view = widget(launcher);
        assertEquals(4, ((dd) view.getTag()).spanX);
        assertEquals(2, ((dd) view.getTag()).spanY);

        Intent start;
        while (!(start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
                .equals(UpdateBigClockWidgetService.class.getName())) { }
        Robolectric.buildService(UpdateBigClockWidgetService.class, start).create();
        showsTime(launcher);

        MainActivity restarted = FreezeTest.startLauncher();
        assertNotNull(widget(restarted));
        assertEquals(view.getAppWidgetId(), widget(restarted).getAppWidgetId());
        showsTime(restarted);
    }
}
