/*
 * Sizes the web pager to fill the screen below the header when not in full-screen mode. The height
 * is screen height minus header height minus 50 px, so a 1920 px screen with a 200 px header gives
 * 1670. Run it after layout, or getHeight returns 0.
 */
package hello.mylauncher.widget.search.fragment;

import android.widget.RelativeLayout;

import hello.mylauncher.util.AndroidUtils;

class SearchWebLayoutTask implements Runnable {
    @Override
    public void run() {
        if (!fragment.fullScreen) {
            fragment.webPager
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils
                            .getScreenHeight(fragment.activity3)
                            - fragment.headLayout.getHeight() - 50));
        }
    }

    final SearchWebFragment fragment;

    SearchWebLayoutTask(SearchWebFragment fragment) {
        this.fragment = fragment;
    }
}
