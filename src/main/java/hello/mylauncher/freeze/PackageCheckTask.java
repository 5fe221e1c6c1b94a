/*
 * Runnable that asks the freeze repository whether the package of a given component is frozen. If
 * it is, the task calls isPackageFrozen on that package and posts an enable toast 200 ms later.
 */
package hello.mylauncher.freeze;

import android.content.ComponentName;

import com.android.launcher3.dd;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;

class PackageCheckTask implements Runnable {

    final FreezeEnableDropTarget target;
    final ComponentName componentName;
    final dd item;
    final Runnable onDone;

    PackageCheckTask(FreezeEnableDropTarget target, ComponentName componentName, dd item,
                     Runnable onDone) {
        this.target = target;
        this.componentName = componentName;
        this.item = item;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        FreezeRepository freeze = LauncherFactory.getFreezeRepository(target.getContext(), 2);
        if (freeze.isFrozen(target.getContext(), componentName.getPackageName())) {
            freeze.isPackageFrozen(componentName.getPackageName());
            target.postDelayed(new EnableToast(this), 200);
        }
        // onDone is posted 400 ms later whether or not the package was frozen, so any toast is
        // queued ahead of it.
        target.postDelayed(onDone, 400);
    }
}
