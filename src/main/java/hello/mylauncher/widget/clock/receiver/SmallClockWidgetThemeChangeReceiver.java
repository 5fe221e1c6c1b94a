/*
 * Switches the small clock's date text between gray and white on each broadcast, but only while
 * UpdateSmallClockWidgetService is running. It reads "small_clock_widget_is_white" (default true),
 * sets the date color, saves the inverted flag and partially updates every small clock instance.
 */
package hello.mylauncher.widget.clock.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.ServiceUtils;

/**
 * 小时钟插件颜色切换广播
 * 
 */
public class SmallClockWidgetThemeChangeReceiver extends BroadcastReceiver {
	private AppWidgetManager appWidgetManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断服务是否开启
		if (!ServiceUtils.isServiceRunning(context,
				"hello.mylauncher.widget.clock.service.UpdateSmallClockWidgetService"))
			return;
		boolean isWhiteClock = PreferenceUtils.getBoolean(context,
				"small_clock_widget_is_white", true);
		// 更新数字时钟
		appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.widget_small_clock);
		// The default true selects gray on the first call. Later calls alternate because the
		// inverted flag is saved below.
		if (isWhiteClock) {
			remoteView.setTextColor(
					R.id.tv_widget_small_clock_date,
					context.getResources().getColor(
							R.color.widget_clock_gray_theme));

		} else {
			remoteView.setTextColor(
					R.id.tv_widget_small_clock_date,
					context.getResources().getColor(
							R.color.widget_clock_white_theme));
		}
		PreferenceUtils.putBoolean2(context, "small_clock_widget_is_white",
				!isWhiteClock);
		ComponentName widget = new ComponentName(context,
				SmallClockWidgetReceiver.class);
		// A partial update merges only the color change into the existing views, so the digit
		// images and the date text set by the service stay in place.
		appWidgetManager.partiallyUpdateAppWidget(
				appWidgetManager.getAppWidgetIds(widget), remoteView);

	}
}
