/*
 * Handles both buttons of the confirm dialog built in confirmUpdateAll. Any click dismisses the
 * dialog; only the right button passes the DownBean list to MainActivity.downManager.enqueueAll
 * and records an analytics event.
 */
package hello.mylauncher.updateapp;

import android.app.Dialog;
import android.view.View;

import com.baidu.mobstat.StatService;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;

import java.util.ArrayList;

/**
 * 应用更新监听
 */
class UpdateConfirmListener implements View.OnClickListener {
    final UpdateAppActivity activity;
    final Dialog dialog;
    final ArrayList items;

    UpdateConfirmListener(UpdateAppActivity activity, Dialog dialog, ArrayList items) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the switch, so the cancel button needs no case of its
        // own.
        dialog.dismiss();
        switch (id) {
            case R.id.btn_right:
                MainActivity.downManager.enqueueAll(activity.getApplicationContext(), items);
                StatService.onEvent(activity.getBaseContext(), "update_onekey_update", "eventLabel");
                break;
        }
    }
}
