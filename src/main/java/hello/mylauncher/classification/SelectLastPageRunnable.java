/*
 * Posted by selectLastPageDelayed; passes the last page index to n only when folders has more than
 * two entries, that is, at least one folder page.
 */
package hello.mylauncher.classification;

class SelectLastPageRunnable implements Runnable {
    final FolderWorkspace workspace;
    
    SelectLastPageRunnable(FolderWorkspace workspace) {
        this.workspace = workspace;
    }
    
    @Override
    public void run() {
        if (this.workspace.folders != null && this.workspace.folders.size() > 2) {
            this.workspace.n(this.workspace.folders.size() - 1);
        }
    }
}
