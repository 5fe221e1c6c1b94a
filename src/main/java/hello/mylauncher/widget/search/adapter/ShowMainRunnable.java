/*
 * Posted 600 ms after a click starts MainActivity; it reaches the workspace through the static
 * MainActivity.instance.
 */
package hello.mylauncher.widget.search.adapter;

import hello.mylauncher.MainActivity;

class ShowMainRunnable implements Runnable {
    final CommonWebClickListener listener;

    ShowMainRunnable(CommonWebClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        MainActivity.instance.getWorkspace().n(0);
    }
}
