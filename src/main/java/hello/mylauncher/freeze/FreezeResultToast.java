/*
 * Runnable that shows the result of a FreezeStateTask check as a short toast, with the item's
 * label put in place of "xxx". On success it uses the enable message and also animates the item in
 * the list; otherwise it uses the error message.
 */
package hello.mylauncher.freeze;

import android.content.res.Resources;
import android.widget.Toast;

import hello.mylauncher.R;

class FreezeResultToast implements Runnable {

    final FreezeStateTask parent;
    final boolean success;

    FreezeResultToast(FreezeStateTask parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        Resources resources;
        String string;
        // success is the isFrozen answer handed over by FreezeStateTask.
        if (success) {
            resources = parent.activity.getResources();
            string = resources.getString(R.string.freeze_enable_msg);
            parent.activity.animateItem(parent.activity.listLayout.j(), parent.item);
        } else {
            string = parent.activity.getResources().getString(R.string.freeze_error_msg);
        }
        Toast.makeText(parent.activity, string.replace("xxx", String.valueOf(parent.label)), Toast.LENGTH_SHORT).show();
    }
}
