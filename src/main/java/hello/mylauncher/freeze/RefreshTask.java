/*
 * Runnable that clears the drop target's refreshing flag and then refreshes the container the drop
 * came from. A Folder gets b(false), a Workspace gets av(), and any other container gets nothing
 * more.
 */
package hello.mylauncher.freeze;

import com.android.launcher3.Folder;
import com.android.launcher3.Workspace;
import com.android.launcher3.bf;

class RefreshTask implements Runnable {

    final FreezeEnableDropTarget target;
    final bf container;

    RefreshTask(FreezeEnableDropTarget target, bf container) {
        this.target = target;
        this.container = container;
    }

    @Override
    public void run() {
        target.refreshing = false;
        if (this.container instanceof Folder) {
            ((Folder) this.container).b(false);
        } else if (this.container instanceof Workspace) {
            ((Workspace) this.container).av();
        }
    }
}
