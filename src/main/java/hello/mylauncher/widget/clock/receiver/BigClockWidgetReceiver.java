/*
 * Keeps the big clock's update service running while at least one big clock widget exists.
 * onEnabled and onUpdate both start UpdateBigClockWidgetService and store false under
 * "widget_big_clock_is_delete". onDisabled stores true and stops the service. All three reuse the
 * Intent held in MainActivity.bigClockIntent and create it on first need, so start and stop name
 * the same component. onUpdate and onDeleted also pass "clock_widget_add" and
 * "clock_widget_remove" to e.a.
 */
package hello.mylauncher.widget.clock.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.baidu.mobstat.e;

import hello.mylauncher.MainActivity;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.widget.clock.service.UpdateBigClockWidgetService;

public class BigClockWidgetReceiver extends AppWidgetProvider {

    /**
     * Holds a copy of the shared static Intent, and each callback reassigns it before use, so
     * nothing depends on its value between callbacks.
     */
    private Intent serviceIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling super routes the system widget broadcasts to onEnabled, onUpdate, onDeleted and
		// onDisabled below.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if (MainActivity.bigClockIntent == null) {
			MainActivity.bigClockIntent = new Intent(context,
					UpdateBigClockWidgetService.class);
		}
		serviceIntent = MainActivity.bigClockIntent;
		// Starting a service that is already running does not run onCreate again, so repeated
		// updates do not add a second timer.
		context.startService(serviceIntent);
		//设置当前时钟插件存在
		PreferenceUtils.putBoolean2(context, "widget_big_clock_is_delete",
				false);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (MainActivity.bigClockIntent == null) {
			MainActivity.bigClockIntent = new Intent(context,
					UpdateBigClockWidgetService.class);
		}
		serviceIntent = MainActivity.bigClockIntent;
		context.startService(serviceIntent);
		//设置当前时钟插件存在
		PreferenceUtils.putBoolean2(context, "widget_big_clock_is_delete",
				false);
		e.a(context, "clock_widget_add", "eventLabel", 1);

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		e.a(context, "clock_widget_remove", "eventLabel", 1);

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		//设置当前时钟插件已删除
		PreferenceUtils.putBoolean2(context, "widget_big_clock_is_delete",
				true);
		if (MainActivity.bigClockIntent == null) {
			MainActivity.bigClockIntent = new Intent(context,
					UpdateBigClockWidgetService.class);
		}
		serviceIntent = MainActivity.bigClockIntent;
		// onDisabled fires after the last big clock instance is removed; stopping the service runs
		// its onDestroy, which cancels the redraw timer.
		context.stopService(serviceIntent);
		
	}
}
