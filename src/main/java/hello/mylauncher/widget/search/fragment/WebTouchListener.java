/*
 * On each touch on the web page, clears the search input's focus and closes the floating menu,
 * then forwards the event to the web view's own onTouchEvent.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.MotionEvent;
import android.view.View;

class WebTouchListener implements View.OnTouchListener {
    final SearchWebFragment fragment;

    WebTouchListener(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.searchInput.clearFocus();
        fragment.loadEngineIcons();
        // Returning the web view's result means that a touch it handled is not delivered to
        // onTouchEvent a second time by the view's dispatch.
        return fragment.webView.onTouchEvent(event);
    }
}
