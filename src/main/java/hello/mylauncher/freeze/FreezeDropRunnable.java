/*
 * Handles an app dropped on the freeze target. While the first-freeze preference is still true, it
 * only opens the freeze guide. Otherwise it asks the freeze repository to removeItem the package.
 * On success it saves the app to the freeze list, schedules a success toast and, only on the first
 * success, broadcasts a request to add a desktop shortcut to FreezeRunningActivity. On failure it
 * schedules an error toast instead. Every path ends by posting onDone.
 */
package hello.mylauncher.freeze;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.dd;
import com.android.launcher3.ii;

import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.PreferenceUtils;

class FreezeDropRunnable implements Runnable {
  final FreezeDropTarget target;
  final ComponentName componentName;
  final ii info;
  final dd dragSource;
  final Runnable onDone;

  FreezeDropRunnable(FreezeDropTarget target, ComponentName componentName, ii info, dd dragSource, Runnable onDone) {
    this.target = target;
    this.componentName = componentName;
    this.info = info;
    this.dragSource = dragSource;
    this.onDone = onDone;
  }

  @Override
  public void run() {
    // 首次拖拽时打开冻结引导页
    boolean isFirstFreeze = PreferenceUtils.getBoolean(target.getContext(), "is_first_freeze", true);
    // "is_first_freeze" defaults to true and is never written in this class, so the guide keeps
    // opening on each drop until something else clears that preference.
    if(isFirstFreeze) {
      Intent intent = new Intent(target.getContext(), FreezeHelpActivity.class);
      intent.putExtra("isGuide", true);
      target.getContext().startActivity(intent);
      com.baidu.mobstat.e.a(target.getContext(), "freeze_first_root_success", "eventLabel", 1);
    }
    else {
      FreezeRepository manager = LauncherFactory.getFreezeRepository(target.getContext(), 2);
      // The package passed to removeItem comes from componentName. The saved FreezeAppInfo takes
      // its package from info's intent instead.
      if(manager.removeItem(target.getContext(), componentName.getPackageName())) {
        boolean isFirstNoRoot = PreferenceUtils.getBoolean(target.getContext(), "is_first_freeze_success", true);
        //添加到冻结列表
        target.saveIfMissing(target.getContext(), manager, new FreezeAppInfo(info));
        target.postDelayed(new FreezeToastTask(FreezeDropRunnable.this), 200);
        // isFirstNoRoot was read before the flag is cleared, so the shortcut broadcast goes out
        // only on the first successful freeze.
        if(isFirstNoRoot) {
          PreferenceUtils.putBoolean2(target.getContext(), "is_first_freeze_success", false);
          // 添加冻结应用快捷方式到桌面
          Intent addIntent = new Intent("mylauncher_add_shortcut");
          addIntent.putExtra("packageName", target.getContext().getPackageName());
          addIntent.putExtra("className", "hello.mylauncher.freeze.FreezeRunningActivity");
          target.getContext().sendBroadcast(addIntent);
        }
        // The flag is cleared after every success, not only the first one.
        PreferenceUtils.putBoolean2(target.getContext(), "is_first_freeze_success", false);
      }
      else {
        target.postDelayed(new DropSleepErrorToast(FreezeDropRunnable.this), 200);
      }
    }
    // onDone is posted on every path with a 400 ms delay, so it runs after the toasts, which are
    // posted at 200 ms.
    target.postDelayed(onDone, 400);
  }
}
