/*
 * Runnable, posted 500 ms after a freeze action, that updates the activity's freeze list for the
 * item with the flag false.
 */
package hello.mylauncher.freeze;

class RestoreTask implements Runnable {

    final FreezeActionListener parent;
    final FreezeAppInfo item;

    RestoreTask(FreezeActionListener parent, FreezeAppInfo item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run() {
        parent.activity.updateFreezeList(item, false);
    }
}
