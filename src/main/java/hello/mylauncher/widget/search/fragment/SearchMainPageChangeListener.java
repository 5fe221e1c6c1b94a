/*
 * Reloads the engine icons each time a pager page becomes selected. The selected position is not
 * passed on, and the scroll and scroll-state callbacks do nothing.
 */
package hello.mylauncher.widget.search.fragment;

import android.support.v4.view.ViewPager;

class SearchMainPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.loadEngineIcons();
    }

    final SearchMainFragment fragment;

    SearchMainPageChangeListener(SearchMainFragment fragment) {
        this.fragment = fragment;
    }
}
