/*
 * Posted by selectSecondLastPageDelayed; passes the second-to-last index, the recently-used page,
 * to n only when at least one folder page exists.
 */
package hello.mylauncher.classification;

class SelectSecondLastPageRunnable implements Runnable {
    final FolderWorkspace workspace;
    
    SelectSecondLastPageRunnable(FolderWorkspace workspace) {
        this.workspace = workspace;
    }
    
    @Override
    public void run() {
        if (this.workspace.folders != null && this.workspace.folders.size() > 2) {
            this.workspace.n(this.workspace.folders.size() - 2);
        }
    }
}
