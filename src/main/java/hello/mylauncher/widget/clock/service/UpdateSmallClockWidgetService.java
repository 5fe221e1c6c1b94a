/*
 * A foreground service that keeps the small digital clock widget current. A Timer runs
 * SmallClockTimerTask every 500 ms, and onTimeTick calls updateWidget only when the minute differs
 * from lastMinute. Each updateWidget call rebuilds the whole widget: four digit images from
 * digitDrawables, the visible separator, the date line, a tap target that launches SET_ALARM and
 * the stored date color. An inner receiver registered for "update_small_widget_receiver" forces an
 * extra redraw. onDestroy cancels the timer and unregisters that receiver.
 */
package hello.mylauncher.widget.clock.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import hello.mylauncher.R;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.widget.clock.receiver.SmallClockWidgetReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class UpdateSmallClockWidgetService extends Service {
	private Timer timer;
	private Date date;
	/**
	 * -1 never equals a real minute, so the first tick always redraws.
	 */
	public int lastMinute = -1;
	private AppWidgetManager appWidgetManager;
	private long currentTime;
	private SmallClockTimeReceiver receiver;
	/**
	 * Indexed by digit value: entry 7 is the image for the digit 7, so indexes must stay within 0
	 * to 9.
	 */
	int[] digitDrawables = { R.drawable.widget_small_clock_0,
			R.drawable.widget_small_clock_1, R.drawable.widget_small_clock_2,
			R.drawable.widget_small_clock_3, R.drawable.widget_small_clock_4,
			R.drawable.widget_small_clock_5, R.drawable.widget_small_clock_6,
			R.drawable.widget_small_clock_7, R.drawable.widget_small_clock_8,
			R.drawable.widget_small_clock_9 };

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(0, new Notification());
		appWidgetManager = AppWidgetManager.getInstance(this);
		// startTimer and registerTimeReceiver each call updateWidget, and the timer's first tick
		// redraws once more because lastMinute is still -1.
		startTimer();
		registerTimeReceiver();
	}

	private void registerTimeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_small_widget_receiver");
		if (receiver == null) {
			receiver = new SmallClockTimeReceiver();
		}
		// Registered at run time, so it receives broadcasts only while the service is alive;
		// onDestroy unregisters it.
		registerReceiver(receiver, filter);
		updateWidget();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_REDELIVER_INTENT;
	}

	private void startTimer() {
		timer = new Timer();
		updateWidget();
		// 开始计算下一秒和分钟的值
		timer.scheduleAtFixedRate(new SmallClockTimerTask(this), 0L, 500L);
	}

	public void onTimeTick() {
		currentTime = System.currentTimeMillis();// 每次循环执行时间未必相同
		if (date == null) {
			date = new Date();
		}
		date.setTime(currentTime);
		int minute = date.getMinutes();
		// Worked: at 10:59, lastMinute is 59. The first tick after 11:00 reads 0, redraws and
		// stores 0, and later ticks in that minute skip the redraw.
		if (minute != lastMinute) {// 每当分钟数值改变就更新widget
			updateWidget();
			lastMinute = minute;

		}
	}

	public void updateWidget() {

		RemoteViews remoteView = new RemoteViews(this.getPackageName(),
				R.layout.widget_small_clock);
		if (date == null) {
			date = new Date();
		}

		// It reads the clock itself instead of reusing onTimeTick's value, because it is also
		// reached from onCreate and from the inner receiver.
		currentTime = System.currentTimeMillis();// 每次循环执行时间未必相同
		date.setTime(currentTime);

		int sec = date.getSeconds();

		// ****更新时间日期文本****//
		String h = padWithZero("" + date.getHours());
		String m = padWithZero("" + date.getMinutes());

		// Worked: at 09:41, h is "09" and m is "41", so the four images show the digits 0, 9, 4
		// and 1.
		remoteView.setBitmap(
				R.id.iv_widget_clock_one,
				"setImageBitmap",
				AndroidUtils.toBitmap(getResources().getDrawable(
						digitDrawables[digitAt(h, 0)])));
		remoteView.setBitmap(
				R.id.iv_widget_clock_two,
				"setImageBitmap",
				AndroidUtils.toBitmap(getResources().getDrawable(
						digitDrawables[digitAt(h, 1)])));
		remoteView.setViewVisibility(R.id.iv_widget_clock_center, View.VISIBLE);
	
		remoteView.setBitmap(
				R.id.iv_widget_clock_three,
				"setImageBitmap",
				AndroidUtils.toBitmap(getResources().getDrawable(
						digitDrawables[digitAt(m, 0)])));
		remoteView.setBitmap(
				R.id.iv_widget_clock_four,
				"setImageBitmap",
				AndroidUtils.toBitmap(getResources().getDrawable(
						digitDrawables[digitAt(m, 1)])));
		// Date.getYear() 返回的是年份减去 1900
		int year = date.getYear() + 1900;
		int centurYear = Calendar.getInstance().get(Calendar.YEAR);
		int week = date.getMonth() + 1;
		// In one fixed year, during month 2 (the variable week holds the month), days 1 to 13 show
		// a label from getLunarMonthName instead of the weekday. Every other day shows the
		// weekday.
		if (year == 2016 && week == 2 && date.getDate() < 14) {
			remoteView.setTextViewText(
					R.id.tv_widget_small_clock_date,
					(date.getMonth() + 1) + "/" + date.getDate() + "  "
							+ getLunarMonthName(date.getDate()));
		} else {
			remoteView.setTextViewText(
					R.id.tv_widget_small_clock_date,
					(date.getMonth() + 1) + "/" + date.getDate() + "  "
							+ getWeekdayName(date.getDay()));
		}
		Intent alarmIntent = new Intent();
		alarmIntent.setAction("android.intent.action.SET_ALARM");
		remoteView.setOnClickPendingIntent(
				R.id.ll_small_clock_change_theme,
				PendingIntent.getActivity(this, 0, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// The theme receiver stores false once it shows the gray date, so the redraw keeps it.
		if (!PreferenceUtils.getBoolean(this, "small_clock_widget_is_white", true)) {
			remoteView.setTextColor(R.id.tv_widget_small_clock_date,
					getResources().getColor(R.color.widget_clock_gray_theme));
		}
		// Updating through the ComponentName refreshes every small clock instance at once.
		ComponentName componentName = new ComponentName(this,
				SmallClockWidgetReceiver.class);
		appWidgetManager.updateAppWidget(componentName, remoteView);
	}

	/**
	 * Returns a fixed label for days 1 to 13 and an empty string for any other value.
	 */
	private String getLunarMonthName(int date) {
		String lunarDate = "";
		switch (date) {
		case 1:
			lunarDate = "小年";
			break;
		case 2:
			lunarDate = "廿四";
			break;
		case 3:
			lunarDate = "廿五";
			break;
		case 4:
			lunarDate = "廿六";
			break;
		case 5:
			lunarDate = "廿七";
			break;
		case 6:
			lunarDate = "廿八";
			break;
		case 7:
			lunarDate = "除夕";
			break;
		case 8:
			lunarDate = "春节";
			break;
		case 9:
			lunarDate = "初二";
			break;
		case 10:
			lunarDate = "初三";
			break;
		case 11:
			lunarDate = "初四";
			break;
		case 12:
			lunarDate = "初五";
			break;
		case 13:
			lunarDate = "初六";
			break;
		default:
			break;
		}
		return lunarDate;
	}

	/**
	 * Returns the digit at pos in numStr. An out-of-range pos or a non-digit character is caught
	 * and gives 0, which is still a valid index into digitDrawables.
	 */
	private int digitAt(String numStr, int pos) {
		int num = 0;
		try {
			String str = String.valueOf(numStr.charAt(pos));
			num = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	public String padWithZero(String s) {
		if (s.length() == 1) {
			return "0" + s;
		} else {
			return s;
		}
	}

	// 生成星期名（0 为星期日）
	private String getWeekdayName(int n) {
		// Date.getDay gives 0 to 6; any other value falls back to the Sunday string.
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
		// The null checks let onDestroy finish even when the timer or the receiver was never
		// created.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		System.out.println("小时钟onDestroy停止更新");
		super.onDestroy();
	}

	/**
	 * As an inner class it calls the enclosing service's updateWidget directly, and the action
	 * check ignores every action except "update_small_widget_receiver".
	 */
	private class SmallClockTimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_small_widget_receiver")) {
				updateWidget();
			}
		}

	}

}
