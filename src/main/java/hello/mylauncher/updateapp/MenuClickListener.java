/*
 * Handles a choice in the per-app menu dialog. It dismisses the dialog first, then picks an action
 * from the integer tag that showMenuDialog put on the tapped entry.
 */
package hello.mylauncher.updateapp;

import android.app.Dialog;
import android.view.View;

import hello.mylauncher.R;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.AndroidUtils;

class MenuClickListener implements View.OnClickListener {

    final UpdateAppAdapter adapter;
    final Dialog dialog;
    final AppInfo item;
    MenuClickListener(UpdateAppAdapter adapter, Dialog dialog,  AppInfo item){
        this.adapter = adapter;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        // The tag must be an Integer menu index from showMenuDialog. Index 0 sends a tracking
        // event with the package and app name. Indexes 1 and 2 only toast the development string.
        // Index 3 reports a download for the package. Any other index does nothing.
        switch ((Integer) view.getTag()) {
            case 0:
                AndroidUtils.trackEvent(adapter.context, item.getAppPackageName(), item.getAppName());
                break;
            case 1:
                AndroidUtils.showToast(adapter.context, adapter.context.getString(R.string.development));
                break;
            case 2:
                AndroidUtils.showToast(adapter.context, adapter.context.getString(R.string.development));
                break;
            case 3:
                AndroidUtils.reportDownload(adapter.context, item.getAppPackageName());
                break;

            default:
                break;
        }
    }
}
