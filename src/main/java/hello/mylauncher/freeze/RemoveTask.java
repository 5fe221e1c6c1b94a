/*
 * Runnable, started on its own thread by FreezeActionListener, that freezes the given item through
 * the list activity.
 */
package hello.mylauncher.freeze;

class RemoveTask implements Runnable {

    final FreezeActionListener parent;
    final FreezeAppInfo item;

    RemoveTask(FreezeActionListener parent, FreezeAppInfo item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run() {
        parent.activity.freezeItem(item);
    }
}
