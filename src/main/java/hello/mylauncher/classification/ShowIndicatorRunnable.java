/*
 * Posted 200 ms after open builds the pages, to make the page indicator visible once they exist.
 */
package hello.mylauncher.classification;

import android.view.View;

class ShowIndicatorRunnable implements Runnable {
    final FolderWorkspace workspace;
    
    ShowIndicatorRunnable(FolderWorkspace workspace) {
        this.workspace = workspace;
    }
    
    @Override
    public void run() {
        this.workspace.pageIndicator.setVisibility(View.VISIBLE);
    }
}
