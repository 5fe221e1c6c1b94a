/*
 * Blocks its thread for one second, so it must not run on the UI thread. Then, if the fragment
 * still has an activity, it posts SearchMainHintUpdater to write the hint into the search field.
 */
package hello.mylauncher.widget.search.fragment;

import android.os.SystemClock;

class SearchMainHintTask implements Runnable {
    @Override
    public void run() {
        SystemClock.sleep(1000L);
        if (fragment.activity != null) {
            fragment.activity.runOnUiThread(new SearchMainHintUpdater(this));
        }
    }

    final SearchMainFragment fragment;
    final String hint;

    SearchMainHintTask(SearchMainFragment fragment, String hint) {
        this.fragment = fragment;
        this.hint = hint;
    }
}
