/*
 * Runnable that saves an item through the freeze list activity and then adds it to the adapter, in
 * that order.
 */
package hello.mylauncher.freeze;

class ItemUpdateTask implements Runnable {

    final FreezeListActivity activity;
    final FreezeAppInfo item;

    ItemUpdateTask(FreezeListActivity activity, FreezeAppInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.saveItem(item);
        activity.addToAdapter(item);
    }
}
