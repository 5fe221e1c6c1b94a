/*
 * Clears the target's refreshing flag, then calls a refresh member on the container that held the
 * dropped item. The member called depends on whether the container is a Folder or a Workspace.
 */
package hello.mylauncher.freeze;

import com.android.launcher3.Folder;
import com.android.launcher3.Workspace;
import com.android.launcher3.bf;

class FreezeFolderRefreshTask implements Runnable {
  final FreezeDropTarget target;
  final bf folder;

  FreezeFolderRefreshTask(FreezeDropTarget target, bf folder) {
    this.target = target;
    this.folder = folder;
  }

  @Override
  public void run() {
    // The flag is cleared before the type checks, so it resets even when the container is neither
    // type.
    target.refreshing = false;
    if(folder instanceof Folder) {
      ((Folder)folder).b(false);
    }
    else if(folder instanceof Workspace) {
      ((Workspace)folder).av();
    }
  }
}
