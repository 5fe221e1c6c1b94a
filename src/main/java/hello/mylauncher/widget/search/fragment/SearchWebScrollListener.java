/*
 * Collapses and restores the web search header from web view scroll events, only in full-screen
 * mode. Reaching the top slides the header down. Scrolling in the middle slides it up unless the
 * view's scroll offset is 0. Reaching the bottom does nothing.
 */
package hello.mylauncher.widget.search.fragment;

import hello.mylauncher.util.view.MyWebView;

class SearchWebScrollListener implements MyWebView.WebScrollListener {
    @Override
    public void onBottom(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onTop(int l, int t, int oldl, int oldt) {
        if (fragment.fullScreen) {
            fragment.slideHeadDown();
        }
    }

    @Override
    public void onMiddle(int l, int t, int oldl, int oldt) {
        if (fragment.webView.getScrollY() != 0) {
            // 只有当离开页面顶端时才会缩短head
            if (fragment.fullScreen) {
                fragment.slideHeadUp();
            }
        }
    }

    final SearchWebFragment fragment;

    SearchWebScrollListener(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
