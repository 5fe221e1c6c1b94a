/*
 * Launches the app behind one grid cell when it is tapped. The package is looked up with
 * GET_DISABLED_COMPONENTS so a disabled app still resolves; an enabled app is started at once,
 * while a disabled one is handed to a WakeAndLaunchTask on the TaskExecutor, which starts it
 * later. Lookup and launch failures caught here end in an activity-not-found toast.
 */
package hello.mylauncher.apprecord;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import hello.mylauncher.R;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.TaskExecutor;

class AppClickListener implements View.OnClickListener {
    final AppGridAdapter adapter;
    final AppInfo appInfo;

    AppClickListener(AppGridAdapter adapter, AppInfo info) {
        this.adapter = adapter;
        this.appInfo = info;
    }

    @Override
    public void onClick(View view) {
        System.out.println("  全部应用App点击");
        try {
            // The repository is fetched before the enabled check but used only on the disabled
            // path.
            FreezeRepository repository = LauncherFactory.getFreezeRepository(adapter.getContext(), 2);
            PackageInfo pi = adapter.context.getPackageManager().getPackageInfo(appInfo.d.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS);
            boolean enabled = pi.applicationInfo.enabled;
            if (!enabled) {
                System.out.println("  全部应用App点击 启动休眠APP~");
                WakeAndLaunchTask task = new WakeAndLaunchTask(this, repository);
                TaskExecutor.getInstance().execute(task);
            } else {
                Intent intent = appInfo.a;
                adapter.getContext().startActivity(intent);
                System.out.println("  全部应用App点击 启动APP成功：" + appInfo.v + "  " + appInfo.a.getPackage());
            }
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            Toast.makeText(adapter.context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
