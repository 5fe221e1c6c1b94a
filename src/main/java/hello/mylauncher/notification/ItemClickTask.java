/*
 * Runs toggleItem for the captured listener's adapter and position, printing any exception instead
 * of letting it leave run.
 */
package hello.mylauncher.notification;

class ItemClickTask implements Runnable {
    final ItemClickListener item;

    ItemClickTask(ItemClickListener i) {
        item = i;
    }

    @Override
    public void run() {
        try {
            item.adapter.toggleItem(item.position);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
