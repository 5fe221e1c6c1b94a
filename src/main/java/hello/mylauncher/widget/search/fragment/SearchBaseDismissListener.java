/*
 * Refreshes the owning fragment's search bar background whenever the popup this listener is
 * registered on is dismissed.
 */
package hello.mylauncher.widget.search.fragment;

import android.widget.PopupWindow;

class SearchBaseDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        fragment.updateSearchBarBackground();
    }

    final SearchBaseFragment fragment;

    SearchBaseDismissListener(SearchBaseFragment fragment) {
        this.fragment = fragment;
    }
}
