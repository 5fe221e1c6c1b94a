/*
 * Switches the big clock widget between a gray and a white color theme on each broadcast it
 * receives. It reads "clock_widget_is_white" (default true), applies the matching color to the
 * service's shared MyWidgetClock and to the date and time texts, and saves the inverted flag. It
 * then pushes the views to every BigClockWidgetReceiver instance. When UpdateBigClockWidgetService
 * is not running it returns at once and leaves the stored flag unchanged. Worked: a stored true
 * applies gray and saves false, and the next broadcast applies white and saves true.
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
import hello.mylauncher.widget.clock.service.UpdateBigClockWidgetService;
import hello.mylauncher.widget.clock.view.MyWidgetClock;

public class BigClockWidgetThemeChangeReceiver extends BroadcastReceiver {
	private AppWidgetManager appWidgetManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断服务是否开启
		if (!ServiceUtils.isServiceRunning(context,
				"hello.mylauncher.widget.clock.service.UpdateBigClockWidgetService"))
			return;
		boolean isWhiteClock = PreferenceUtils.getBoolean(context,
				"clock_widget_is_white", true);
		// 更新数字时钟
		appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.widget_clock);
		MyWidgetClock clockView = UpdateBigClockWidgetService.clockView;
		if (isWhiteClock) {
			// clockView stays null until the service's first timer tick builds it, and in that
			// case only the text colors change. The service redraws from this same static view on
			// every tick, so the new color also shows in later frames.
			if (clockView != null) {
				clockView.setColor(context.getResources().getColor(
						R.color.widget_clock_gray_theme));
				remoteView.setImageViewBitmap(R.id.iv_widget_clock,
						clockView.getDrawingCache());
			}
			remoteView.setTextColor(
					R.id.tv_widget_clock_date,
					context.getResources().getColor(
							R.color.widget_clock_gray_theme));
			remoteView.setTextColor(
					R.id.tv_widget_clock_time,
					context.getResources().getColor(
							R.color.widget_clock_gray_theme));

		} else {
			if (clockView != null) {
				clockView.setColor(context.getResources().getColor(
						R.color.widget_clock_white_theme));
				remoteView.setImageViewBitmap(R.id.iv_widget_clock,
						clockView.getDrawingCache());
			}
			remoteView.setTextColor(
					R.id.tv_widget_clock_date,
					context.getResources().getColor(
							R.color.widget_clock_white_theme));
			remoteView.setTextColor(
					R.id.tv_widget_clock_time,
					context.getResources().getColor(
							R.color.widget_clock_white_theme));

		}
        //更新颜色主题
		PreferenceUtils.putBoolean2(context, "clock_widget_is_white",
				!isWhiteClock);
		ComponentName widget = new ComponentName(context,
				BigClockWidgetReceiver.class);
		// updateAppWidget with a ComponentName applies the views to all instances of the big clock
		// provider.
		appWidgetManager.updateAppWidget(widget, remoteView);

	}
}
