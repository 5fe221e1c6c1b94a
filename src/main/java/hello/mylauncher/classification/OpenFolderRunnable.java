/*
 * Posted by FolderWorkspace.selectPage to call q on the selected folder on a later UI pass, after
 * k has already run.
 */
package hello.mylauncher.classification;

import com.android.launcher3.Folder;

class OpenFolderRunnable implements Runnable {
    final FolderWorkspace workspace;
    final Folder folder;
    
    OpenFolderRunnable(FolderWorkspace workspace, Folder folder) {
        this.workspace = workspace;
        this.folder = folder;
    }
    
    @Override
    public void run() {
        this.folder.q();
    }
}
