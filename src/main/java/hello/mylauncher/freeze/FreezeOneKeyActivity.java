/*
 * Freezes, in one pass, every stored app that is still in the launcher's app list, on a background
 * thread started from onCreate, while an animated logo plays. Progress is a score computed from
 * cumulative process memory, scaled by battery level and total memory, and posted to the main
 * thread as CountdownUpdateTask. Each successful freeze is reported to FreezeRunningActivity's
 * static listener. Back press goes to showResult instead of closing the screen.
 */
package hello.mylauncher.freeze;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreezeOneKeyActivity extends BaseActivity {

  private MySimpleDraweeView logoView = null;
  private Handler handler = null;
  private TextView titleLabel;

  TextView hoursView;
  TextView hoursUnitView;
  TextView minutesView;
  TextView minutesUnitView;
  private FreezeRepository freezeManager = null;
  private Intent batteryIntent = null;
  LinearLayout contentLayout = null;

  /**
   * Scores at or below this floor are not posted as progress.
   */
  int minLimit = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_freeze_one_key_main);
    contentLayout = (LinearLayout) findViewById(R.id.layout_content);
    logoView = (MySimpleDraweeView) findViewById(R.id.iv_logo);
    hoursView = (TextView) findViewById(R.id.tv_hours);
    hoursUnitView = (TextView) findViewById(R.id.tv_hours_unit);
    minutesView = (TextView) findViewById(R.id.tv_minutes);
    minutesUnitView = (TextView) findViewById(R.id.tv_minutes_unit);
    titleLabel = (TextView) findViewById(R.id.tv_time_label);
    // Below API 19 the content padding is removed.
    if (Build.VERSION.SDK_INT < 19) {
      contentLayout.setPadding(0, 0, 0, 0);
    }
    initData();
    initLogo();
    // The battery intent is read before the worker thread starts, because computeScore needs it.
    registerBatteryReceiver();
    contentLayout.setVisibility(View.GONE);
    new Thread(new OneKeyFreezeTask(this)).start();
  }

  private void initData() {
    handler = getHanlder();
    freezeManager = LauncherFactory.getFreezeRepository(this, 2);
  }

  private void initLogo() {
    Uri uri = new Uri.Builder().scheme("res")
        .path(String.valueOf(R.drawable.freeze_gif_test)).build();

    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
        .setUri(uri).setAutoPlayAnimations(true).build();
    logoView.setController(controller);
  }

  /**
   * Returns stored apps that are both in the launcher list and reported present by the repository,
   * or an empty list when the store is empty. Any exception while reading the launcher list, such
   * as a null instance, waits one second and retries with retry minus one, so retry 5 allows up to
   * six attempts before returning null.
   */
  List<FreezeAppInfo> loadApps(int retry) {
    List<FreezeAppInfo> entityList = freezeManager.loadAllFrozen(this);
    List<FreezeAppInfo> infoList = null;
    try {
      ArrayList<AppInfo> appList = MainActivity.instance.q().k().a;
      ArrayList<AppInfo> appList2 = new ArrayList<>(appList);
      infoList = new ArrayList<>();
      if (entityList != null && entityList.size() > 0) {
        Iterator<AppInfo> iterator = appList2.iterator();
        while (iterator.hasNext()) {
          AppInfo info = iterator.next();
          try {
            if (freezeManager
                .isItemPresent(this, info.a.getComponent().getPackageName())) {
              FreezeAppInfo entity = new FreezeAppInfo(info);
              if (entityList.contains(entity)) {
                infoList.add(entity);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Each entry is removed from the copy once checked; the launcher's own list is not
          // touched.
          iterator.remove();
        }
      }
      appList2.clear();
    } catch (Exception e) {
      e.printStackTrace();
      L(e);
      try {
        Thread.sleep(1000);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      retry = retry - 1;
      if (retry >= 0) {
        infoList = loadApps(retry);
      }
    }
    return infoList;
  }

  /**
   * The first pass totals memory for all apps to get the maximum score. The second pass adds each
   * app's memory, posts progress and freezes the app through removeItem. Successful freezes notify
   * the listener with true, and the first three labels are collected, comma separated.
   */
  void freezeApps(List<FreezeAppInfo> infoList) {
    if (infoList != null && infoList.size() > 0) {
      L("entityList size = " + infoList.size());
      StringBuffer buffer = new StringBuffer();
      int count = 0;
      List<FreezeAppInfo> infoList2 = new ArrayList<>(infoList);
      long memoryAll = 0;
      for (FreezeAppInfo srcEntity : infoList2) {
        long memory = getAppMemory(srcEntity.packageName);
        memoryAll = memoryAll + memory;
      }
      int scoreAll = computeScore(memoryAll);
      long memoryNow = 0;
      for (FreezeAppInfo targetEntity : infoList2) {
        memoryNow = memoryNow + getAppMemory(targetEntity.packageName);
        int score = computeScore(memoryNow);
        updateProgress(scoreAll, score, 1);
        if (freezeManager.removeItem(this, targetEntity.packageName)) {
          if (FreezeRunningActivity.freezeListener != null) {
            FreezeRunningActivity.freezeListener
                .onFreezeChanged(targetEntity, true);
          }
          count = count + 1;
          if (count <= 3) {
            if (count == 1) {
              buffer.append(targetEntity.label);
            } else {
              buffer.append("," + targetEntity.label);
            }
          }
        }
      }
      infoList2.clear();
    }
  }

  final void showResult() {
    getHanlder().post(new HideOneKeyTask(this));
  }

  /**
   * Scales cumulative memory by battery fraction and total memory; for level 50 of scale 100,
   * memoryNow 10240 and total 4028, the result is 0.5 × 720 × 10 / 2 = 1800.
   */
  private int computeScore(long memoryNow) {
    int level = batteryIntent.getIntExtra("level", -1);
    int scale = batteryIntent.getIntExtra("scale", -1);
    float lvl2 = (float) level / (float) scale;
    L("电量信息  level = " + level + "    scale = " + scale + " batteryPct = "
        + lvl2);

    long total = MemoryInfoReader.getTotalMemory();
    L(" total " + total + "   (float)total/2014f " + (total / 2014f));
    L("memory " + memoryNow + "   (float)memory/1024 = " + (memoryNow / 1024f));
    return (int) (lvl2 * (720f * (memoryNow / 1024f)) / (total / 2014f));
  }

  /**
   * Registering a null receiver for the sticky battery broadcast just returns its last intent,
   * read once here.
   */
  private void registerBatteryReceiver() {
    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    batteryIntent = registerReceiver(null, ifilter);
  }

  /**
   * Sums total PSS over the process ids that the launcher store returns for the package.
   */
  private long getAppMemory(String packageName) {
    ActivityManager manager = (ActivityManager) getSystemService(
        Context.ACTIVITY_SERVICE);
    int[] pids = LauncherFactory.getLauncherStore().getIconSizes(this, packageName);
    Debug.MemoryInfo info[] = manager.getProcessMemoryInfo(pids);
    int totalPrivateDirty = 0;
    for (Debug.MemoryInfo memoryInfo : info) {
      totalPrivateDirty = totalPrivateDirty + memoryInfo.getTotalPss();
    }
    return totalPrivateDirty;
  }

  /**
   * Posts CountdownUpdateTask 100 ms later; nothing is posted if either score is at or below
   * minLimit.
   */
  final void updateProgress(int maxScore, int currentScore, int op) {
    if (maxScore <= minLimit || currentScore <= minLimit) {
      return;
    }
    Handler handler = getHanlder();
    handler.postDelayed(
        new CountdownUpdateTask(this, op, maxScore, currentScore), 100);
  }

  @Override
  public void onBackPressed() {
    showResult();
  }
}
