/*
 * Handles both rename-dialog buttons. Any click first dismisses the dialog; OK with a non-blank
 * trimmed name persists the rename through the menu's saveIcon and refreshes the list.
 */
package hello.mylauncher.appiconmanager.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.AppInfo;
import com.baidu.mobstat.e;

class RenameClickListener implements View.OnClickListener
{
    final AppIconMenu menu;
    final Dialog dialog;
    final Button cancelButton;
    final Button okButton;
    final EditText editText;
    final AppInfo info;

    RenameClickListener(AppIconMenu appIconMenu, Dialog dialog, Button cancelButton, Button okButton, EditText editText, AppInfo appInfo)
    {
        menu = appIconMenu;
        this.dialog = dialog;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.editText = editText;
        this.info = appInfo;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        if (v == cancelButton)
        {
        }
        else if (v == okButton)
        {
            String name = editText.getText().toString().trim();
            // Trimming makes a whitespace-only name count as empty, so nothing is saved.
            if (null != name && name.length() > 0)
            {
                // Save icon to db
                AppInfo newIcon = new AppInfo();
                newIcon.v = info.v;
                newIcon.a = menu.appInfo.a;
                newIcon.j = menu.appInfo.b;
                menu.saveIcon(newIcon);

                // Save name to db
                newIcon.v = name;
                // info.v is updated before refreshParent so the refreshed list shows the new name.
                info.v = name;
                newIcon.a = menu.appInfo.a;
                menu.saveIcon(newIcon);
                menu.refreshParent();

                // LauncherModel.b is computed after the rename and its result stored in info.h.
                String t9name = LauncherModel.b(menu.getContext(), info.a.getComponent());
                info.h = t9name;

                e.a(menu.getContext(), "icon_replace_success", "eventLabel", 1);
            }
        }
    }
}
