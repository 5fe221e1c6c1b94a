/*
 * Reacts to navigation events of the fragment's web view. A page start hides the error page and
 * suggestions and sets the page icon. A page finish reclassifies the input, counts the load in
 * historyIndex and clears loadingPage. Errors other than a connection failure show the fragment's
 * error page. Links under a fixed download host are intercepted, and the numeric id after the host
 * goes to the search data service instead of being loaded.
 */
package hello.mylauncher.widget.search.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hello.mylauncher.R;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.widget.SearchDataService;

class WebPageClient extends WebViewClient {
    final SearchWebFragment fragment;

    WebPageClient(SearchWebFragment searchWebFragment) {
        this.fragment = searchWebFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        System.out.println("开始网页加载。onPageStarted:====");

        fragment.hideErrorPage();
        fragment.hideSuggestionList();
        AndroidUtils.disableFocus(fragment.searchInput);
        favicon = view.getFavicon();
        // Follows the same icon rule as WebChromeCallback.onReceivedIcon, using the favicon the
        // web view already holds rather than the callback argument.
        if (url.indexOf(fragment.searchEngineHost) != -1) {
            fragment.pageIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.shen_ma_search_icon));
        } else if (favicon != null) {
            fragment.pageIcon.setImageBitmap(favicon);
        }
        fragment.hideEngineIcon();
        fragment.showPageIcon();
        fragment.showExitButton();
        fragment.loadingPage = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If the input holds a URL or domain, the page title replaces it; search words stay.
        String searchInput = fragment.searchInput.getText().toString();
        boolean analyzed = fragment.handleInputText(searchInput);
        if (analyzed) {
            String title = view.getTitle();
            fragment.searchInput.setText(title);
        }
        fragment.hideEngineIcon();
        System.out.println("开始网页加载。onPageFinished:====");
        fragment.loadingPage = false;
        // Each finished load adds one; loadUrl resets the count to -1.
        fragment.historyIndex++;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        System.out.println("开始网页加载。onReceivedError:====" + "errorCode：" + errorCode);
        // Connection errors get only the default handling and leave the error page hidden.
        if (errorCode == WebViewClient.ERROR_CONNECT) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            return;
        }
        // The multi-line cause becomes the error view's tag through showError, and the long-click
        // handler searches with it.
        String cause = "WebViewClient.onReceivedError()" + "\n" + "errorCode=" + errorCode + "\n" + "description=" + description + "\n" + "failingUrl=" + failingUrl;
        fragment.showError(cause);
        fragment.failingUrl = failingUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println("开始网页加载。shouldOverrideUrlLoading:====");
        // The progress bar is shown for every navigation, whether or not it is intercepted below.
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.progressBar.setMax(100);
        fragment.hideErrorPage();
        // For a link with the download host prefix, the first path segment after the prefix is
        // parsed as an app id, so a remainder "123/file" gives 123. A valid id starts the info
        // lookup and returns true, so the web view doesn't load the link. A non-numeric id is
        // printed and the link loads normally.
        if (url.contains("http://down.mumayi.com/")) {
            url = url.replace("http://down.mumayi.com/", "");
            String id = url.split("/")[0];
            int appId = -1;
            try {
                appId = Integer.parseInt(id);
                if (fragment.appDownloader == null) {
                    fragment.appDownloader = new SearchDataService();
                }
                fragment.appDownloader.loadSoftInfo(fragment.context, appId + "");
                return true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
