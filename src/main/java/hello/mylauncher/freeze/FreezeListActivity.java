/*
 * Shows the user's frozen apps in a four-column grid and, in a slide-out panel, the launcher apps
 * that can still be frozen. Both lists are built from the launcher's current app list and the
 * freeze repository. onCreate runs setup in a fixed order: metrics and repository first, then
 * views and the frozen grid, then the candidate panel, then listeners, because each step reads
 * fields the one before sets. Helper methods called by listener and task classes move entries
 * between the two lists, check real package state, run animations and post delayed UI work on the
 * shared handler.
 */
package hello.mylauncher.freeze;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.freeze.adapter.FreezeListAdapter;
import hello.mylauncher.freeze.panel.FreezeLayoutHelper;
import hello.mylauncher.freeze.panel.FreezeListPresenter;
import hello.mylauncher.freeze.widget.CRTextView;
import hello.mylauncher.freeze.widget.FreezeAnimationView;
import hello.mylauncher.freeze.widget.list.ListType;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreezeListActivity extends BaseActivity implements
    View.OnClickListener {

  FreezeListAdapter adapter = null;
  private RecyclerView recyclerView = null;
  FreezeListPresenter listPresenter = null;
  FreezeLayoutHelper listLayout = null;
  private CRTextView titleView = null;
  private CRTextView titleButton = null;

  private RelativeLayout rootLayout;

  /**
   * Apps offered for freezing, filled by loadCandidates and handed to listPresenter, so in-place
   * edits in updateFreezeList appear after listLayout.refresh().
   */
  private List<FreezeAppInfo> candidates = null;

  Handler handler = null;
  FreezeRepository freezeManager = null;

  /**
   * Full display size in pixels, read once in initMetrics and used by showAnimation to place
   * animation targets.
   */
  int screenHeight = 0;
  int screenWidth = 0;

  private FreezeAnimationView animationView = null;

  /**
   * Reused buffer for getLocationOnScreen, holding x then y.
   */
  int[] location = new int[2];
  RelativeLayout emptyView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_freeze_list_main);
    initMetrics();
    initViews();
    loadCandidates();
    bindListeners();
  }

  private void initMetrics() {
    handler = new Handler();
    freezeManager = LauncherFactory.getFreezeRepository(this, 2);
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenHeight = metrics.heightPixels;
    screenWidth = metrics.widthPixels;
    L("widthPixels = " + screenWidth + "  heightPixels = " + screenHeight);
  }

  private void initViews() {
    rootLayout = (RelativeLayout) findViewById(R.id.rl);
    titleButton = (CRTextView) findViewById(R.id.btn_title);
    emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    animationView = new FreezeAnimationView(this);
    initTitleBar();
    blur(rootLayout, null);
    initList();
  }

  private void initTitleBar() {
    findViewById(R.id.btn_right).setVisibility(View.GONE);
    TextView titleView = (TextView) findViewById(R.id.tv_ab_title);
    titleView.setText(R.string.freeze_msg_3);
    titleView.setOnClickListener(new ListRefreshListener(this));
    findViewById(R.id.btn_left).setOnClickListener(new ListCloseListener(this));
  }

  /**
   * Builds the frozen grid. On the first visit with an empty store, it imports apps the system
   * already reports as disabled. It then reloads the store, drops entries whose package is not in
   * the launcher list, and copies the launcher icon onto each kept entry.
   */
  private void initList() {
    recyclerView = (RecyclerView) findViewById(R.id.rv_list);
    ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
    // Stays an empty list when the launcher instance or its app holders are missing, so both loops
    // below run zero times.
    if (MainActivity.instance != null && MainActivity.instance.q() != null
        && MainActivity.instance.q().k() != null) {
      infos = MainActivity.instance.q().k().a;
    }

    List<FreezeAppInfo> entityList = freezeManager.loadAllFrozen(this);
    // On first open, import apps that are already disabled on the device
    if ((entityList == null || entityList.size() == 0) && PreferenceUtils
        .getBoolean(this, "is_first_open_freeze_list_activity", true)
        && infos != null && infos.size() > 0) {
      for (AppInfo info : infos) {
        PackageInfo packageInfo = null;
        try {
          packageInfo = getPackageManager()
              .getPackageInfo(info.d.getPackageName(),
                  PackageManager.GET_DISABLED_COMPONENTS);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // A package that cannot be found throws, which leaves packageInfo null and skips the app;
        // only apps whose applicationInfo.enabled is false are saved.
        if (packageInfo != null && !packageInfo.applicationInfo.enabled) {
          FreezeAppInfo entity = new FreezeAppInfo(info);
          freezeManager.saveItem(this, entity);
        }
      }
    }
    // Cleared whatever happened above, so the import runs at most on the first visit, even when
    // nothing was imported.
    PreferenceUtils
        .putBoolean2(this, "is_first_open_freeze_list_activity", false);
    entityList = freezeManager.loadAllFrozen(this);
    if (entityList != null && entityList.size() > 0) {
      // Drop entries whose app is no longer in the launcher's app list
      Iterator<FreezeAppInfo> ite = entityList.iterator();
      while (ite.hasNext()) {
        FreezeAppInfo entity = ite.next();
        boolean isPresent = false;
        // Matches on the launcher entry's component package; a stored entry for an app no longer
        // listed finds no match and is dropped from this in-memory list only, not from the
        // repository.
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
          L("被移出的元素 :  " + entity.packageName + "    " + entity.label);
        }
      }
      // The empty placeholder is hidden when the store returned any entries and shown otherwise.
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    adapter = new FreezeListAdapter(entityList,
        ListType.RecyclerView);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new FreezeListItemClickListener(this));
    adapter.setOnItemLongClickListener(new FreezeListItemLongClickListener(this));
  }

  /**
   * Starts FreezeStateTask on the shared TaskExecutor only when the package exists and is
   * currently disabled; a failed lookup leaves info null and does nothing.
   */
  void checkAppDisabled(String packageName, String msg,
      FreezeAppInfo entity) {
    PackageInfo info = null;
    try {
      info = getPackageManager()
          .getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (info != null && !info.applicationInfo.enabled) {
      FreezeStateTask task = new FreezeStateTask(this, packageName, entity, msg);
      TaskExecutor.getInstance().execute(task);
    }
  }

  /**
   * Runs AppInfoTask on the main-thread handler 1.5 seconds later; callers pass the grid adapter
   * as holder.
   */
  void animateItem(final RecyclerView.Adapter holder,
      final FreezeAppInfo entity) {
    handler
        .postDelayed(new AppInfoTask(this, entity, holder), 1500);
  }

  /**
   * Appends the entity only if the adapter's list has no equal entry, but always refreshes the
   * grid and hides the empty placeholder; does nothing once onDestroy has nulled adapter.
   */
  final void addToAdapter(FreezeAppInfo entity) {
    if (adapter != null) {
      List<FreezeAppInfo> entityList = adapter.getItems();
      if (!entityList.contains(entity)) {
        entityList.add(entity);
        adapter.notifyDataAdded();
      }
      adapter.notifyDataSetChanged();
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Freezing puts the entity at the head of candidates unless it is already there; unfreezing
   * removes it. Either way nothing happens while candidates is null or empty, and listLayout must
   * already exist, which loadCandidates ensures.
   */
  void updateFreezeList(FreezeAppInfo entity, boolean isFreeze) {
    if (isFreeze) {
      if (candidates != null && candidates.size() > 0) {
        if (candidates.contains(entity)) {

        } else {
          candidates.add(0, entity);
          listLayout.refresh();
        }
      }
    } else {
      if (candidates != null && candidates.size() > 0) {
        candidates.remove(entity);
        listLayout.refresh();
      }
    }
  }

  /**
   * Fills candidates with each launcher app except this launcher's own package, apps already in
   * the frozen store, duplicates and packages ProtectedAppsManager reports as protected. It then
   * wires the panel presenter to rootLayout, titleButton, the layout helper and the freeze action
   * listener.
   */
  private void loadCandidates() {
    // Like initList, infos stays empty when the launcher instance or its app list is missing.
    ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
    if (MainActivity.instance != null && MainActivity.instance.q() != null
        && MainActivity.instance.q().k() != null
        && MainActivity.instance.q().k().a != null) {
      infos = MainActivity.instance.q().k().a;
    }
    getPackageManager();
    candidates = new ArrayList<>();
    List<FreezeAppInfo> entityList = freezeManager.loadAllFrozen(this);
    for (AppInfo info : infos) {
      // An app whose intent or component is missing throws here; the catch skips that app without
      // stopping the loop.
      try {
        if (!info.a.getComponent().getPackageName().equals(getPackageName())) {
          FreezeAppInfo entity = new FreezeAppInfo(info);
          // With a non-empty store, already frozen apps are skipped as well; otherwise only
          // duplicates and protected packages are filtered.
          if (entityList != null && entityList.size() > 0) {
            if (entityList.contains(entity) || candidates.contains(entity)) {
            } else {
              if (ProtectedAppsManager.getInstance().isProtected(entity.packageName)) {

              } else {
                candidates.add(entity);
              }
            }
          } else {
            if (candidates.contains(entity)) {

            } else {
              if (ProtectedAppsManager.getInstance().isProtected(entity.packageName)) {

              } else {
                candidates.add(entity);
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    listPresenter = new FreezeListPresenter(rootLayout);
    listPresenter.setData(candidates);
    listLayout = new FreezeLayoutHelper(true);
    listPresenter.setLayoutHelper(listLayout);
    listPresenter.setTitleButton(titleButton);
    listLayout.setContentHeight(getResources().getDimensionPixelSize(
        R.dimen.recycler_content_height));
    listPresenter.setOnFreezeActionListener(new FreezeActionListener(this));
  }

  /**
   * Removing first lets animationView be added again as the last, full-size child, so it draws
   * over the grid without being added while it already has a parent.
   */
  void showAnimation(View view, FreezeAppInfo freezeAppInfo,
      boolean unFreeze) {
    rootLayout.removeView(animationView);
    rootLayout.addView(animationView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    view.getLocationOnScreen(location);
    // Starts a fifth of the way into the tapped view and flies to the horizontal centre. For
    // screenWidth 1080 and view width 200, toX is 440; with screenHeight 1920 and title height
    // 100, the freeze target y is 1920 - 150 = 1770.
    int offsetX = location[0] + view.getWidth() / 5;
    int offsetY = location[1];
    if (unFreeze) {
      int toX = screenWidth / 2 - view.getWidth() / 2;
      int toY = titleButton.getHeight();
      animationView.start(freezeAppInfo, offsetX, toX, offsetY, toY);
    } else {
      int toX = screenWidth / 2 - view.getWidth() / 2;
      int toY = screenHeight - (int) (titleButton.getHeight() * 1.5);
      animationView.start(freezeAppInfo, offsetX, toX, offsetY, toY);
    }
  }

  /**
   * If the repository holds the package and removeItem succeeds, it posts the success toast,
   * animates the item and runs ItemUpdateTask with no delay. A failed removal posts the error
   * toast instead. ItemUpdateTask is posted in every case, after 1000 ms unless the removal
   * succeeded.
   */
  final void freezeItem(FreezeAppInfo entity) {
    long delay = 1000;
    if (freezeManager.isItemPresent(this, entity.packageName)) {
      if (freezeManager.removeItem(this, entity.packageName)) {
        boolean isFirstFrooze = PreferenceUtils
            .getBoolean(this, "is_first_freeze_success", true);
        delay = 0;
        handler.postDelayed(new SleepDisableToast(this, entity), 50);
        // Only the first success broadcasts a request to add a shortcut to FreezeRunningActivity
        // in this package; the flag is then cleared, so later successes skip it.
        if (isFirstFrooze) {
          PreferenceUtils.putBoolean2(this, "is_first_freeze_success",
              false);
          Intent intent = new Intent("mylauncher_add_shortcut");
          intent.putExtra("packageName", getPackageName());
          intent.putExtra("className",
              "hello.mylauncher.freeze.FreezeRunningActivity");
          sendBroadcast(intent);
        }
        PreferenceUtils.putBoolean2(this, "is_first_freeze_success",
            false);
        animateItem(adapter, entity);
      } else {
        handler.postDelayed(new SleepErrorToast(this, entity), 50);
      }
    }
    handler.postDelayed(new ItemUpdateTask(this,
        entity), delay);
  }

  /**
   * Saves only when no record exists for the package, so repeated calls do not store duplicates.
   */
  final void saveItem(FreezeAppInfo entity) {
    if (freezeManager.findItem(this, entity.packageName) == null) {
      freezeManager.saveItem(this, entity);
    }
  }

  private void bindListeners() {
    titleButton.setOnClickListener(this);
  }

  /**
   * Detaches listeners, releases the adapter, layout helper and title button, and nulls the fields
   * so later calls such as addToAdapter find no adapter.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (adapter != null) {
      adapter.setOnItemClickListener((AdapterView.OnItemClickListener) null);
      adapter.release();
      adapter = null;
    }
    if (listPresenter != null) {
      listPresenter = null;
    }
    if (recyclerView != null) {
      recyclerView.clearAnimation();
      recyclerView.clearFocus();
      recyclerView.setAdapter(null);
      recyclerView = null;
    }
    if (listLayout != null) {
      listLayout.release();
      listLayout = null;
    }
    if (titleButton != null) {
      titleButton.release();
      titleButton = null;
    }
    if (rootLayout != null) {
      rootLayout.removeAllViews();
      rootLayout = null;
    }
  }

  @Override
  public void onClick(View v) {
    // A tap on the title button opens or closes the candidate panel.
    if (titleView == v || titleButton == v) {
      listPresenter.toggle();
      return;
    }
  }
}
