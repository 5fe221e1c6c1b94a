/*
 * Lists frozen apps that are still in the launcher. The list is reloaded off the main thread on
 * each create and resume and posted back as UpdateListTask, and placeholder views are shown when
 * nothing is frozen. A broadcast receiver and the static freezeListener let other screens report
 * freezes; the matching grid cell explodes and its entry is removed a second later. The public
 * static freezing flag styles the freeze button and stops it from opening FreezeOneKeyActivity.
 * The other buttons open the list and help screens or close this one.
 */
package hello.mylauncher.freeze;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.freeze.adapter.FreezeListAdapter;
import hello.mylauncher.pbomb.ExplosionField;
import hello.mylauncher.pbomb.factory.ExplosionConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreezeRunningActivity extends BaseActivity implements
    View.OnClickListener {

  private RelativeLayout rootLayout;
  RecyclerView recyclerView = null;
  FreezeListAdapter adapter = null;
  private Handler handler = null;
  FreezeRepository freezeManager = null;
  RelativeLayout emptyView = null;
  Button freezeButton;
  ImageView emptySign = null;
  TextView emptySignText = null;
  ExplosionField explosionField = null;

  /**
   * Public and static, so its value outlives this activity; while it is true, taps on the freeze
   * button are ignored.
   */
  public static boolean freezing = false;
  private ImageView exitButton;
  private ImageView listButton;
  private ImageView helpButton;

  private SleepReceiver receiver = null;
  /**
   * Registered by registerSleepReceiver and matched again in onReceive.
   */
  String freezeChangeAction = "mylauncher_freeze_list_change";
  /**
   * Static hook that FreezeOneKeyActivity calls after each successful freeze; set in bindListeners
   * only if null and cleared in onDestroy.
   */
  public static FreezeStateListener freezeListener = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_freeze_running_main);
    rootLayout = (RelativeLayout) findViewById(R.id.rl);
    explosionField = new ExplosionField(this, new ExplosionConfig());
    blur(rootLayout, null);
    initManager();
    registerSleepReceiver();
    initViews();
    bindListeners();
    // The same background refresh runs again from onResume, so a first launch loads the list
    // twice.
    refreshInBackground();
  }

  private void refreshInBackground() {
    new Thread(new RefreshRunningTask(this)).start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshInBackground();
  }

  private void initManager() {
    handler = getHanlder();
    freezeManager = LauncherFactory.getFreezeRepository(this, 2);
  }

  private void initViews() {
    recyclerView = (RecyclerView) findViewById(R.id.rv_list);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    freezeButton = (Button) findViewById(R.id.btn_freeze);
    exitButton = (ImageView) findViewById(R.id.btn_left);
    exitButton.setImageResource(R.drawable.exit);
    listButton = (ImageView) findViewById(R.id.btn_right_1);
    helpButton = (ImageView) findViewById(R.id.btn_right_2);
    helpButton.setImageResource(R.drawable.help);
    listButton.setImageResource(R.drawable.freeze_list);
    emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    emptyView.setVisibility(View.GONE);
    emptySign = (ImageView) findViewById(R.id.iv_empty_sign);
    emptySign.setVisibility(View.GONE);
    emptySignText = (TextView) findViewById(R.id.tv_empty_sign_text);
    emptySignText.setVisibility(View.GONE);
    freezeButton.setVisibility(View.GONE);
    // Styled as busy when a freeze is in progress; the button and empty views all start hidden.
    if (freezing) {
      freezeButton.setBackgroundResource(R.drawable.freeze_btn_freezeing);
      freezeButton.setTextColor(getResources().getColor(R.color.white_60));
      freezeButton.setAlpha(0.5f);
      freezeButton.setText(R.string.freeze_msg_26);
    }
  }

  /**
   * Reacts to freezeChangeAction by exploding the grid cell tagged with the matching entry's index
   * and removing the entry after one second. Nothing happens before an adapter is set or once
   * onDestroy has nulled recyclerView.
   */
  private class SleepReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(freezeChangeAction)) {
        String packageName = intent.getStringExtra("packageName");
        L("接收到休眠 = " + packageName + "  recyclerView " + String
            .valueOf(recyclerView));
        if (recyclerView != null) {
          if (recyclerView.getAdapter() != null) {
            List<FreezeAppInfo> infoList = ((FreezeListAdapter) (recyclerView
                .getAdapter())).getItems();
            // When several entries share the package, the last index wins; a package not in
            // the list changes nothing.
            int position = -1;
            for (int i = 0; i < infoList.size(); i++) {
              final FreezeAppInfo info = infoList.get(i);
              if (info.packageName.equals(packageName)) {
                position = i;
              }
            }
            if (position >= 0) {
              View sleepView = recyclerView.findViewWithTag(position);
              playExplosion(sleepView, infoList, position, 1000);
            }
          }
        }
      }
    }
  }

  private void registerSleepReceiver() {
    receiver = new SleepReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(freezeChangeAction);
    registerReceiver(receiver, filter);
  }

  private void bindListeners() {
    freezeButton.setOnClickListener(this);
    exitButton.setOnClickListener(this);
    listButton.setOnClickListener(this);
    helpButton.setOnClickListener(this);
    rootLayout.setOnClickListener(this);
    emptyView.setOnClickListener(this);
    if (freezeListener == null) {
      freezeListener = new SleepBroadcastListener(this);
    }
  }

  /**
   * Plays the explosion at once and posts RemoveItemTask after delay, so the entry leaves the list
   * after the effect has had time to play.
   */
  private void playExplosion(View target, List<FreezeAppInfo> list,
      int position, final long delay) {
    explosionField.explode(target);
    getHanlder()
        .postDelayed(new RemoveItemTask(this, list, position),
            delay);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  /**
   * Keeps only stored apps that are still launcher entries and present in the repository. On an
   * exception, such as a null launcher instance, it sleeps one second and retries until retry
   * drops below zero, then returns null.
   */
  private List<FreezeAppInfo> loadApps(int retry) {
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
   * Runs on the background thread: loads with up to five retries, then posts the list update and,
   * if no stored app remains in the launcher list, ShowRunningViewsTask, both onto the main
   * thread.
   */
  final void refreshList() {
    List<FreezeAppInfo> infoList = loadApps(5);
    getHanlder()
        .post(new UpdateListTask(this, infoList));
    boolean isEmpty = isListEmpty();
    if (isEmpty) {
      getHanlder().post(new ShowRunningViewsTask(this));
    }
  }

  /**
   * Reloads the store and prunes it against the launcher list; two stored entries with one package
   * gone leaves one, so the result is false. Returns true when the store is null or no entry
   * survives.
   */
  private boolean isListEmpty() {
    ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
    if (MainActivity.instance != null && MainActivity.instance.q() != null
        && MainActivity.instance.q().k() != null) {
      infos = MainActivity.instance.q().k().a;
    }
    List<FreezeAppInfo> entityList = freezeManager.loadAllFrozen(this);
    if (entityList != null && entityList.size() > 0) {
      // Drop entries whose app is no longer in the launcher's app list
      Iterator<FreezeAppInfo> ite = entityList.iterator();
      while (ite.hasNext()) {
        FreezeAppInfo entity = ite.next();
        boolean isPresent = false;
        for (AppInfo info : infos) {
          String packageName = info.a.getComponent().getPackageName();
          if (packageName != null && packageName.equals(entity.packageName)) {
            isPresent = true;
            entity.icon = info.b;
            break;
          }
        }
        if (!isPresent) {
          ite.remove();
        }
      }
    }

    return entityList == null || entityList.size() <= 0;
  }

  @Override
  public void onClick(View view) {
    if (freezeButton == view) {
      if (freezing) {

      } else {
        Intent intent = new Intent(this, FreezeOneKeyActivity.class);
        startActivity(intent);
        // Finishes after launching, so the one-key screen replaces this one.
        finish();
      }
    } else if (exitButton == view) {
      finish();
    } else if (rootLayout == view || emptyView == view) {
      if (emptySign.getVisibility() == View.GONE) {
        finish();
      } else {
        emptySign.setVisibility(View.GONE);
        emptySignText.setVisibility(View.GONE);
      }
    } else if (listButton == view) {
      Intent intent = new Intent(this, FreezeListActivity.class);
      startActivity(intent);
    } else if (helpButton == view) {
      Intent intent = new Intent(this, FreezeHelpActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Unregisters the receiver registered in onCreate, detaches the adapter, and clears the static
   * listener so later freezes no longer reach this instance.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
    if (adapter != null) {
      adapter.release();
      adapter.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) null);
      adapter.setOnItemClickListener((AdapterView.OnItemClickListener) null);
      adapter = null;
    }
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
      recyclerView = null;
    }
    freezeListener = null;
  }

  /**
   * Callback for freeze changes; FreezeOneKeyActivity passes isFreeze as true after each app it
   * freezes.
   */
  public interface FreezeStateListener {
    void onFreezeChanged(FreezeAppInfo entity, boolean isFreeze);
  }
}
