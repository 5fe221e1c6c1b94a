/*
 * Background service that, each time it is started, reschedules its own alarm 1 to 15 hours ahead,
 * then runs one update check on a worker thread and stops itself. The "type" extra picks the mode:
 * 3, which is also the default and used for a null intent, checks only when enough time has passed
 * since the last successful check, while every other value checks unconditionally. A check posts
 * the phone description as JSON and reads "status" and "data" from the reply. When status is 1 and
 * parsing yields a result, it broadcasts that result, also notifies for type 3, and stores the
 * time that canUpdateNow reads.
 */
package hello.mylauncher.updateapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.MessageParser;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.LabelInfo;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.util.CompatUtils;
import hello.mylauncher.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 更新服务
 */
public class UpdateService extends Service {

    private String prefName = "update";
    /**
     * Key for the timestamp of the last check that produced a result; it is stored in the
     * preferences file named by prefName.
     */
    private final String timeKey = "update_time";
    private SharedPreferences prefs = null;
    private Handler handler = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        startForeground(0, new Notification());

        handler = new Handler(getMainLooper());
        prefs = getSharedPreferences(prefName, 0);
        super.onCreate();

    }


    public void scheduleAlarm() {
        // 1到15小时后再次检测
        Random random = new Random();
        // nextInt(15) yields 0 to 14, so the delay is 1 to 15 hours. For example, a draw of 14
        // gives 15 h, which is 54,000,000 ms.
        int mToneHourNumber = random.nextInt(24 - 9) + 1;
        Date date = new Date();
        date.setTime(System.currentTimeMillis() + mToneHourNumber * 60 * 60 * 1000);
        Intent startIntent = new Intent(this, AlarmServiceReveiver.class);
        // The same request code and intent always give the same PendingIntent, so cancel removes
        // any earlier alarm and at most one stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                startIntent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        alarm.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A scheduling failure is only logged, so the check below still runs.
        try {
            scheduleAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("************ 执行检测 " + intent + " ******************");
        // A null intent, as in a restart without a redelivered intent, is treated as an automatic
        // check.
        int updateType = intent != null ? intent.getIntExtra("type", 3) : 3;
        new UpdateThread(updateType).start();
        // If the process is killed, the system restarts the service with the last intent, which
        // keeps its type.
        return START_REDELIVER_INTENT;
    }

    private void log(String message) {
        System.out.println(message);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    private final class UpdateThread extends Thread {
        private int type = 0;
        /**
         * These strings are resolved when the thread object is constructed, which happens on the
         * thread calling onStartCommand.
         */
        private String msg1 = getString(R.string.update_msg_1);
        private String msg2 = getString(R.string.update_msg_2);
        private String msg3 = getString(R.string.update_msg_3);
        private String msg4 = getString(R.string.update_msg_4);

        public UpdateThread(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            try {
                switch (type) {
                    case 1:
                    case 2:
                        performUpdate(type);
                        break;
                    case 3:
                        // 自动检测受时间间隔限制
                        if (canUpdateNow())
                            performUpdate(type);
                        break;
                    default:
                        performUpdate(type);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (type == 2) {
                }
            }
            // Reached after every outcome, including exceptions, so the service never stays
            // running after a check.
            UpdateService.this.stopSelf();
        }

        private boolean canUpdateNow() {
            // A value of -1 means no successful check has been recorded yet, so the first
            // automatic check is always allowed.
            long lastUpdateTime = prefs.getLong(timeKey, -1);
            int minInterval = 7200;
            if (lastUpdateTime != -1) {
                Date date = new Date(lastUpdateTime);
                long interval = DateUtil.minutesBetween(date, new Date(System.currentTimeMillis()));
                // The elapsed value from DateUtil.minutesBetween must reach 7200 before another
                // automatic check runs.
                if (interval < minInterval) {
                    log("************ 时间限制,无法启动更新 ******************8");
                    return false;
                }
            }
            return true;
        }

        private void performUpdate(final int type) throws Exception {
            PhoneInfo phoneModel = PhoneInfo.getInstance(UpdateService.this);
            JSONObject jsonRequest = LauncherFactory.getAppJsonBuilder().toJson(phoneModel);
            AsyncRepository repository = LauncherFactory.getAsyncRepository(4);
            ConfigInfo configInfo = new ConfigInfo("https://update.launcher.example/launcher/index.php", null, null);
            configInfo.setEnabled(false);
            List<ConfigInfo.ConfigItem> itemList = new ArrayList<>();
            // The whole request is one parameter, "jsonmap", holding the serialized phone JSON;
            // the log line below reads that first item.
            ConfigInfo.ConfigItem item1 = new ConfigInfo.ConfigItem("jsonmap", jsonRequest.toString());
            itemList.add(item1);
            configInfo.setItems(itemList);
            String tempUrl = configInfo.getName();
            List<ConfigInfo.ConfigItem> ls = configInfo.getItems();
            System.out.println("  更新 数据：requestUrl:" + tempUrl + " requestParam-key:" + ls.get(0).getKey() + "  requestParam-value:" + ls.get(0).getValue());
            // Blocking network call, which is why the check runs on this thread instead of the
            // main thread.
            String data = (String) repository.update(configInfo);
            if (!TextUtils.isEmpty(data)) {
                log(" data:" + data);
                JSONObject jsonUpdate = new JSONObject(data);
                // A reply without "status" throws here, and the exception is caught in run, so no
                // timestamp is saved.
                int status = jsonUpdate.getInt("status");
                if (status == 1) {
                    String message = jsonUpdate.getString("data");
                    MessageParser messageParser = new MessageParser();
                    LabelInfo labelInfo = messageParser.parseMessage(message, configInfo);
                    if (labelInfo != null) {
                        // Only automatic checks post a notification; every type still broadcasts
                        // the result.
                        if (type == 3) {
                            showUpdateNotification(labelInfo);
                        }
                        broadcastUpdate(labelInfo);
                        // 存储最新的检测更新时间
                        prefs.edit().putLong(timeKey, System.currentTimeMillis()).apply();
                    }
                } else {
                    String message = jsonUpdate.getString("data");
                }
            } else {
                log("更新数据是null，是空的~ jsonPhoneModel.toString():" + jsonRequest.toString());
            }
        }

        private void broadcastUpdate(LabelInfo bean) {
            final String action="mylauncher_check_update";
            Intent intent = new Intent(action);
            intent.putExtra("bean", bean);
            sendBroadcast(intent);
        }

        private void showUpdateNotification(LabelInfo bean) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(UpdateService.this.getPackageName(), "hello.mylauncher.updateapp.UpdateLauncherActivity"));
            intent.putExtra("bean", bean);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
            // tap opens the newest result.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(UpdateService.this)
                    .setSmallIcon(R.drawable.mylauncher_main_icon)
                    .setContentIntent(pendingIntent)
                    .setTicker("我的桌面有更新了")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(bean.getSubtitleText())
                    .setContentText(bean.getDetailText());
            // The fixed id makes each new notification replace the previous one instead of
            // stacking.
            manager.notify(2015072916, CompatUtils.buildNotificationCompat(builder));
        }

    }

}
