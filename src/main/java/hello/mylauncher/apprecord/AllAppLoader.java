/*
 * Posted by AllAppActivity to load all apps into its view later; does nothing once finish has set
 * allAppView to null.
 */
package hello.mylauncher.apprecord;

class AllAppLoader implements Runnable {
    final AllAppActivity activity;
    AllAppLoader(AllAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.allAppView != null) {
            activity.allAppView.loadAllApps();
        }
    }
}
