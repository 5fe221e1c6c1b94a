/*
 * Posted by toggleItem after 500 ms; notifyDataSetChanged makes the grid call getView again, which
 * rereads each tile's state.
 */
package hello.mylauncher.notification;

class NotifyDataChangedTask implements Runnable {
    final ControlPanelAdapter adapter;

    NotifyDataChangedTask(ControlPanelAdapter a) {
        adapter = a;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
