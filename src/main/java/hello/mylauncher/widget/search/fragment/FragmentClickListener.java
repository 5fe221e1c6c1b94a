/*
 * Forwards a click to the base fragment's showEngineSelector, passing along the clicked view.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final SearchBaseFragment fragment;

    FragmentClickListener(SearchBaseFragment searchBaseFragment) {
        this.fragment = searchBaseFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showEngineSelector(v);
    }
}
