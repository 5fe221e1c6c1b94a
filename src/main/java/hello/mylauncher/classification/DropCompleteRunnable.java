/*
 * Finishes a drop on the back target in a fixed order: the target completes the drop with the
 * stored drag object, then the folder workspace closes, then L runs on target.b.
 */
package hello.mylauncher.classification;

import com.android.launcher3.bj;

class DropCompleteRunnable implements Runnable {
    final BackWorkspaceDropTarget target;
    final bj.b_2 dragObject;
    
    DropCompleteRunnable(BackWorkspaceDropTarget target, bj.b_2 dragObject) {
        this.target = target;
        this.dragObject = dragObject;
    }
    
    @Override
    public void run() {
        this.target.completeDrop(this.dragObject);
        this.target.b.getFolderWorkspace().close();
        this.target.b.L();
    }
}
