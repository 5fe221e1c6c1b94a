/*
 * A foreground service that animates the big analog clock widget. A Timer runs BigClockTimerTask
 * every 20 ms. Each updateWidget call reads the time and sets the shared offscreen MyWidgetClock's
 * progress to the milliseconds elapsed in the current minute. It then copies that view's drawing
 * cache into a RemoteViews bitmap, fills in the time and date texts and pushes the result to all
 * BigClockWidgetReceiver instances. The Date, the formatter, the alarm intent and the component
 * name are created on the first tick and reused after that.
 */
package hello.mylauncher.widget.clock.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import hello.mylauncher.R;
import hello.mylauncher.widget.clock.receiver.BigClockWidgetReceiver;
import hello.mylauncher.widget.clock.view.MyWidgetClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class UpdateBigClockWidgetService extends Service {
	private Timer timer;
	private Date date;
	/**
	 * Static so that BigClockWidgetThemeChangeReceiver can recolor the same view that every tick
	 * draws from; it stays null until the first updateWidget call.
	 */
	public static MyWidgetClock clockView;
	private SimpleDateFormat millisFormat;
	private AppWidgetManager appWidgetManager;
	private Intent alarmIntent;
	private ComponentName componentName;
	private long lastUpdateTime;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(0, new Notification());
		appWidgetManager = AppWidgetManager.getInstance(this);
		scheduleUpdates();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_REDELIVER_INTENT asks the system to recreate the service after it is killed and to
		// redeliver the last start intent; recreation runs onCreate and starts the timer again.
		return Service.START_REDELIVER_INTENT;
	}

	private void scheduleUpdates() {
		if (timer == null) {
			timer = new Timer();
		}
		// Fixed-rate scheduling with no delay: the first redraw runs at once, then every 20 ms
		// measured from the start, so a late run is followed by catch-up runs.
		timer.scheduleAtFixedRate(new BigClockTimerTask(this), 0, 20);
	}

	protected void updateWidget() {
		RemoteViews remoteView = new RemoteViews(this.getPackageName(),
				R.layout.widget_clock);
		if (this.date == null) {
			this.date = new Date();
		}
		if (this.millisFormat == null) {
			this.millisFormat = new SimpleDateFormat("SSS");
		}
		lastUpdateTime = System.currentTimeMillis();
		this.date.setTime(lastUpdateTime);
		// Worked: at 12.347 s past the minute, "SSS" gives "347", so f = 347 / 1000 + 12 = 12.347.
		float f = Long
				.parseLong(this.millisFormat.format(this.date));
		float sec = this.date.getSeconds();
		f = f / 1000.0f + sec;
		// ****更新时钟图片****//
		if (this.clockView == null) {
			this.clockView = new MyWidgetClock(this, null);
			this.clockView.measure(
					(int) getResources().getDimension(
							R.dimen.widget_clock_width),
					(int) getResources().getDimension(
							R.dimen.widget_clock_width));
			this.clockView.layout(
					0,
					0,
					(int) getResources().getDimension(
							R.dimen.widget_clock_width),
					(int) getResources().getDimension(
							R.dimen.widget_clock_width));
			// The 60000 maximum equals the milliseconds in a minute, so a progress of 12347 is
			// about a fifth of the way round.
			this.clockView.setMax(60000);

			// This enables the cache that getDrawingCache below returns as the widget bitmap.
			this.clockView.setDrawingCacheEnabled(true);
		}
		this.clockView.setProgress(f*1000);
		remoteView.setImageViewBitmap(R.id.iv_widget_clock,
				this.clockView.getDrawingCache());
		// ****更新时间日期文本****//
		String h = padWithZero("" + date.getHours());
		String m = padWithZero("" + date.getMinutes());
		// A colon shows on odd seconds and a space on even seconds, so the separator blinks. sec
		// holds a whole number, so the float comparison is exact.
		if (sec % 2 == 1) {
			remoteView.setTextViewText(R.id.tv_widget_clock_time, h + ":" + m);
		} else {
			remoteView.setTextViewText(R.id.tv_widget_clock_time, h + " " + m);
		}

		// getMonth is zero-based, hence the +1. For example, month index 2 and day 5 give "3/5"
		// followed by the weekday name.
		remoteView.setTextViewText(R.id.tv_widget_clock_date,
				(this.date.getMonth() + 1) + "/" + this.date.getDate() + "  "
						+ getWeekdayName(this.date.getDay()));
		if (this.alarmIntent == null) {
			this.alarmIntent = new Intent();
			this.alarmIntent.setAction("android.intent.action.SET_ALARM");
		}
		// Tapping the clock_change_theme view launches a SET_ALARM activity, not a theme change.
		remoteView.setOnClickPendingIntent(
				R.id.clock_change_theme,
				PendingIntent.getActivity(this, 0, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		if (this.componentName == null) {
			this.componentName = new ComponentName(this,
					BigClockWidgetReceiver.class);
		}
		appWidgetManager.updateAppWidget(componentName, remoteView);
	}

	/**
	 * Pads single characters only: "7" becomes "07", while "12" and "" come back unchanged.
	 */
	public String padWithZero(String s) {
		if (s.length() == 1) {
			return "0" + s;
		} else {
			return s;
		}
	}

	// 生成星期名（0 为星期日）
	private String getWeekdayName(int n) {
		// Takes a Date.getDay value; anything outside 0 to 6 falls back to the Sunday string.
		String ret = "";
		switch (n) {
		case 0:
			ret = getString(R.string.Sunday);
			break;
		case 1:
			ret = getString(R.string.Monday);
			break;
		case 2:
			ret = getString(R.string.Tuesday);
			break;
		case 3:
			ret = getString(R.string.Wednesday);
			break;
		case 4:
			ret = getString(R.string.Thursday);
			break;
		case 5:
			ret = getString(R.string.Friday);
			break;
		case 6:
			ret = getString(R.string.Saturday);
			break;
		default:
			ret = getString(R.string.Sunday);
			break;
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		// onCreate always creates the timer before this runs. Cancelling it stops further
		// BigClockTimerTask runs.
		timer.cancel();
		timer = null;
		super.onDestroy();
	}

}
