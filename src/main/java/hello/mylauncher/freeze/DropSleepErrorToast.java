/*
 * Runnable that passes an event name to e.a and then shows a short toast saying an app could not
 * be put to sleep. The message names the drag source's v field, and String.valueOf turns a null
 * value into "null".
 */
package hello.mylauncher.freeze;

import android.widget.Toast;

import hello.mylauncher.R;

class DropSleepErrorToast implements Runnable {

    final FreezeDropRunnable host;

    DropSleepErrorToast(FreezeDropRunnable host) {
        this.host = host;
    }

    @Override
    public void run() {
        // "xxx" in the message is replaced by the app title
        String resource = host.target.getContext().getResources().getString(R.string.freeze_sleep_error_msg)
                .replace("xxx", String.valueOf(host.dragSource.v));
        com.baidu.mobstat.e.a(host.target.getContext(), "app_sleep_faild", "eventLabel", 1);
        Toast.makeText(host.target.getContext(), resource, Toast.LENGTH_SHORT).show();
    }
}
