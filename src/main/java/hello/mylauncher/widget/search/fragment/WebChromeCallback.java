/*
 * Tracks page loading for the fragment: it sets the page icon when a favicon arrives and drives
 * the progress bar and the text in the search input. The "web_is_first_run" preference, set true
 * by each search the fragment starts, decides whether the first completed load reclassifies the
 * input. After that, progress updates show the current URL and completion shows the title. It
 * reads and writes the fragment's package-visible fields directly.
 */
package hello.mylauncher.widget.search.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hello.mylauncher.R;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;

class WebChromeCallback extends WebChromeClient {
    final SearchWebFragment fragment;

    WebChromeCallback(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // Pages on the search engine host get the built-in engine icon; other pages use the
        // favicon if one is set and keep the previous icon otherwise.
        if (view.getUrl().indexOf(fragment.searchEngineHost) != -1) {
            fragment.pageIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.shen_ma_search_icon));
        } else if (view.getFavicon() != null) {
            fragment.pageIcon.setImageBitmap(view.getFavicon());
        }

        fragment.showPageIcon();
        System.out.println("开始网页加载。onReceivedIcon:====");
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        System.out.println("开始网页加载。onReceivedTouchIconUrl:====");
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        System.out.println("开始网页加载。onProgressChanged:====");
        // At 100 the bar is hidden; below that it is shown with the new value.
        if (newProgress == 100) {
            fragment.progressBar.setVisibility(View.GONE);
            // On the first completion after a search, which is also the case when the preference
            // is unset, the flag is cleared. The title replaces the input only if handleInputText
            // finds a URL or domain, so search words stay in the box.
            if (PreferenceUtils.getBoolean(fragment.context, "web_is_first_run", true)) {
                PreferenceUtils.putBoolean2(fragment.context, "web_is_first_run", false);
                String text = fragment.searchInput.getText().toString();
                boolean analyzed = fragment.handleInputText(text);
                if (analyzed) {
                    String title = view.getTitle();
                    fragment.searchInput.setText(title);
                }
            } else {
                String title = view.getTitle();
                fragment.searchInput.setText(title);
            }
            // When the page has no back history, the input reverts to the text stored by
            // loadSearchUrl; canGoBackInWebView also stops loading in that case.
            if (!TextUtils.isEmpty(fragment.currentUrl) && !fragment.canGoBackInWebView()) {
                fragment.searchInput.setText(fragment.currentUrl);
                AndroidUtils.disableFocus(fragment.searchInput);
            }
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressBar.setProgress(newProgress);
            AndroidUtils.disableFocus(fragment.searchInput);
            // Once the first load after a search has completed, in-progress loads show the page
            // URL in the input.
            if (!PreferenceUtils.getBoolean(fragment.context, "web_is_first_run", true)) {
                fragment.searchInput.setText(view.getUrl());
            }
        }
    }
}
