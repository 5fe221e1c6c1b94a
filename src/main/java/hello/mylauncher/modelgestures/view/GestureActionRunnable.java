/*
 * Carries out the action bound to the swipe gesture. It loads the saved AppInfo from the launcher
 * store, then opens either this app's settings home or the app operation screen for the chosen
 * app. The fling handler in WindowTouchEventView runs it through TaskExecutor.
 */
package hello.mylauncher.modelgestures.view;

import android.content.Intent;

import hello.mylauncher.MainActivity;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.modelgestures.AppOperationActivity;
import hello.mylauncher.setting.activity.SettingMainActivity;
import hello.mylauncher.util.PreferenceUtils;

class GestureActionRunnable implements Runnable {
    final WindowTouchEventView view;
        GestureActionRunnable(WindowTouchEventView view) {
            this.view = view;
        }

        @Override
        public void run() {
            AppInfo bean = LauncherFactory.getLauncherStore()
                    .loadSettings(view.getContext());
            // With no saved setting, no action is bound, so the gesture does nothing.
            if (bean == null) {
                return;
            }
            // clear the first-use gesture flag while the launcher is running
            if (MainActivity.instance != null) {
                if (PreferenceUtils.getBoolean(view.getContext(),
                        "setting_gesture_first_set", true)) {
                    PreferenceUtils.putBoolean2(view.getContext(),
                            "setting_gesture_first_set", false);
                }
            }
            // When the bound package is this app itself, the gesture opens the settings home
            // instead of handing the app on.
            if (bean.getAppPackageName().equals(view.getContext().getPackageName())) {
                Intent intent = new Intent(view.getContext(),
                        SettingMainActivity.class);
                // NEW_TASK is needed because the view's context is not an Activity; the service
                // builds the view with the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(view.getContext(),
                        AppOperationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chosen AppInfo travels under the "bean" key to the operation screen.
                intent.putExtra("bean", bean);
                view.getContext().startActivity(intent);
            }

        }
    }
