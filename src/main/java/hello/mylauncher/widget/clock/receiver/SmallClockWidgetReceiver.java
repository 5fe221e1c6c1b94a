/*
 * Manages the small digital clock's update service the same way the big clock provider manages its
 * own. onEnabled and onUpdate start UpdateSmallClockWidgetService through the shared
 * MainActivity.smallClockIntent and store false under "widget_small_clock_is_delete". onDisabled
 * stores true and stops the service. onUpdate also broadcasts "update_small_widget_receiver",
 * which the running service's inner receiver turns into an immediate redraw. Add and remove events
 * are passed to e.a.
 */
package hello.mylauncher.widget.clock.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.baidu.mobstat.e;

import hello.mylauncher.MainActivity;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.widget.clock.service.UpdateSmallClockWidgetService;

public class SmallClockWidgetReceiver extends AppWidgetProvider {

    private Intent serviceIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Delegating to AppWidgetProvider dispatches the widget broadcasts to the callbacks below.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if (MainActivity.smallClockIntent == null) {
			MainActivity.smallClockIntent = new Intent(context,
					UpdateSmallClockWidgetService.class);
		}
		serviceIntent = MainActivity.smallClockIntent;
		context.startService(serviceIntent);
		//设置当前时钟插件存在
		PreferenceUtils.putBoolean2(context, "widget_small_clock_is_delete",
				false);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (MainActivity.smallClockIntent == null) {
			MainActivity.smallClockIntent = new Intent(context,
					UpdateSmallClockWidgetService.class);
		}
		serviceIntent = MainActivity.smallClockIntent;
		context.startService(serviceIntent);
		
		// A newly created service draws the widget in its own onCreate, so the first redraw does
		// not depend on this broadcast arriving.
		Intent intent = new Intent("update_small_widget_receiver");
		context.sendBroadcast(intent);
		
		//设置当前时钟插件存在
		PreferenceUtils.putBoolean2(context, "widget_small_clock_is_delete",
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

		// onDisabled fires only after the last small clock instance is gone, and the true flag
		// records that state.
		PreferenceUtils.putBoolean2(context, "widget_small_clock_is_delete",
				true);
	
		if (MainActivity.smallClockIntent == null) {
			MainActivity.smallClockIntent = new Intent(context,
					UpdateSmallClockWidgetService.class);
		}
		serviceIntent = MainActivity.smallClockIntent;
		context.stopService(serviceIntent);
		
	}
}
