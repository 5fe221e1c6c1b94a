/*
 * Posted by FolderWorkspace.addSpecialPages to load the all-apps and recent-apps pages 200 ms
 * later; views that close has already set to null are skipped.
 */
package hello.mylauncher.classification;

class RefreshPagesRunnable implements Runnable {
    final FolderWorkspace workspace;
    
    RefreshPagesRunnable(FolderWorkspace workspace) {
        this.workspace = workspace;
    }
    
    @Override
    public void run() {
        if (this.workspace.allAppView != null) {
            this.workspace.allAppView.loadAllApps();
        }
        if (this.workspace.recentlyAppView != null) {
            this.workspace.recentlyAppView.reload();
        }
    }
}
