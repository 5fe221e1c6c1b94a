/*
 * Handler-posted step that hands the parsed image list to showResults on the activity, reached
 * through its SearchResultCallback.
 */
package hello.mylauncher.appiconmanager.activity;

import java.util.List;

class ShowSearchResultRunnable implements Runnable {

    final SearchResultCallback callback;
    final List picArr;

    ShowSearchResultRunnable(SearchResultCallback callback,List<String> picArr)
    {
        this.callback = callback;
        this.picArr   = picArr;
    }

    @Override
    public void run() {
        callback.activity.showResults(picArr);
    }

}
