/*
 * Hosts a search box above a WebView. handleInputText classifies typed text as a full URL, a bare
 * domain or search words. loadSearchUrl turns the text into a URL and loads it through loadUrl.
 * Helper listener classes and the WebView client callbacks call back into its package-visible
 * fields and methods, so searchInput, pageIcon, historyIndex and loadingPage are state shared
 * among them. bindListeners reads the views that createContentView finds, so it must run after it.
 * A floating menu drives back, share, a full-screen toggle, reload and forward; full-screen mode
 * slides the head bar and page container with 500 ms animations.
 */
package hello.mylauncher.widget.search.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.business.api.UsageStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.SearchHistoryItem;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.ShareUtil;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.AppInfoDialogView;
import hello.mylauncher.util.view.GooeyMenu;
import hello.mylauncher.util.view.MyWebView;
import hello.mylauncher.widget.SearchDataService;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;
import hello.mylauncher.widget.search.adapter.EngineIconAdapter;
import hello.mylauncher.widget.search.adapter.FancyWordAdapter;

import java.util.List;

public class SearchWebFragment extends SearchBaseFragment implements View.OnLongClickListener, GooeyMenu.GooeyMenuInterface {

    private View rootView2;
    private ListView suggestionList;
    private FancyWordAdapter suggestionAdapter;
    LinearLayout searchHead;
    ViewGroup webPager;

    private ImageButton clearButton, exitButton;

    ImageButton webButton;

    ImageButton pageIcon;

    MyWebView webView;
    private EngineIconAdapter webHistoryManager;

    ProgressBar progressBar;

    private View dividerView;

    private GooeyMenu gooeyMenu;
    /**
     * Guards slideHeadUp and slideHeadDown so each animates only when the state actually changes.
     */
    private boolean webPagerShown;
    /**
     * Set by handleInputText and read by loadSearchUrl: urlInput means the text matched the URL or
     * domain pattern, and fullUrlInput means it matched the full URL pattern and is loaded
     * unchanged.
     */
    private boolean urlInput = false, fullUrlInput;
    /**
     * Toggled by menu item 3; while true, opening the menu slides the head down and closing it
     * slides the head back up.
     */
    boolean fullScreen = false;

    /**
     * appDownloader is created lazily here, in WebPageClient or in IgnoredAppCheckTask, whichever
     * needs it first.
     */
    SearchDataService appDownloader, suggestionLoader;
    /**
     * Substring looked for in page URLs; a match shows the built-in engine icon instead of the
     * page favicon.
     */
    String searchEngineHost = "sm.cn";
    WidgetSearchActivity activity3;

    boolean loadingPage;
    /**
     * currentUrl holds the input text as set by loadSearchUrl, which may be search words rather
     * than a URL; WebPageClient records failingUrl on load errors.
     */
    String currentUrl, failingUrl;
    private View errorView;
    List<String> suggestions;
    /**
     * Filled lazily by showAppDialog or replaced by IgnoredAppCheckTask.
     */
    List<AppInfo> installedApps;

    /**
     * Receives results from SearchDataService calls and runs the delayed layout task posted by
     * slideHeadDown.
     */
    Handler handler = new SearchWebMessageHandler(this);
    /**
     * Counts page loads finished since the last loadUrl. loadUrl sets it to -1, so the first
     * onPageFinished brings it to 0, and canGoBackInWebView allows going back only above 0.
     */
    int historyIndex = 0;


    /**
     * GooeyMenu 菜单的监听器
     */
    @Override
    public void menuOpen() {
        // In full-screen mode the head is hidden, so opening the menu brings it back into view.
        if (fullScreen) {
            slideHeadDown();
        }
    }

    @Override
    public void menuClose() {
        if (fullScreen) {
            slideHeadUp();
        }
    }

    @Override
    public void menuItemClicked(int menuNumber) {
        // Closes the menu before acting on any item, even when the web view is null.
        loadEngineIcons();
        if (webView == null) {
            return;
        }
        switch (menuNumber) {
            case 1:
                // Item 1 hands off to the activity's back handling.
                if (activity3 != null) {
                    activity3.onBackPressed();
                }
                break;
            case 2:
                ShareUtil.share(context, activity3.getString(R.string.search_web_share_hint), "网页分享", webView.getUrl(), null);
                break;
            case 3:
                // Item 3 toggles full screen and swaps the drawable at menu index 2 to show the
                // new state.
                if (fullScreen == false) {
                    slideHeadUp();
                    fullScreen = true;
                    gooeyMenu.changeMenuItemDrawable(2, getResources().getDrawable(R.drawable.search_web_full_screen_selector));
                } else {
                    slideHeadDown();
                    fullScreen = false;
                    gooeyMenu.changeMenuItemDrawable(2, getResources().getDrawable(R.drawable.search_web_not_full_screen_selector));
                }
                break;
            case 4:
                webView.reload();
                break;
            case 5:
                webView.goForward();
                break;
            default:
                break;
        }
    }

    @Override
    protected void slideHeadUp() {
        // Returns early if already slid up, so repeated menu events don't restart the animation.
        if (webPagerShown) {
            return;
        }
        webPagerShown = true;
        super.slideHeadUp();
        if (webPager != null) {
            // The page container is sized to the full screen height and slid from the head's
            // height up to 0 over 500 ms, filling the space the head leaves.
            webPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getScreenHeight(activity3)));
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(webPager, "translationY", headLayout.getHeight(), 0);
            animator.setDuration(500);
            animator.start();
        }
    }

    @Override
    protected void slideHeadDown() {
        if (webPagerShown == false) {
            return;
        }
        webPagerShown = false;
        super.slideHeadDown();
        if (webPager != null) {
            // The reverse slide, from 0 down to the head's height.
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(webPager, "translationY", 0, headLayout.getHeight());
            animator.setDuration(500);
            animator.start();

            // Posted after the same 500 ms as the animation, so the layout task runs once the
            // slide has ended.
            handler.postDelayed(new SearchWebLayoutTask(this), 500);
        }
    }


    /**
     * Only closes the floating menu; menu clicks, touches on the page and openSearch all call it.
     */
    public void loadEngineIcons() {
        gooeyMenu.closeMenu();
    }

    private void updateSuggestions(List<String> suggestions2) {
        setSuggestions(suggestions2);
    }

    /**
     * The adapter is created on first use and reused afterwards; each call replaces its words,
     * refreshes the list and shows it.
     */
    void setSuggestions(List<String> suggestions2) {
        if (suggestionAdapter == null) {
            suggestionAdapter = new FancyWordAdapter(context, suggestions2);
            suggestionList.setAdapter(suggestionAdapter);
        }
        suggestionAdapter.setWords(suggestions2);
        suggestionAdapter.notifyDataSetChanged();
        showSuggestionList();
    }


    /**
     * Shows the list and its divider and gives the head the background used while the list is
     * open.
     */
    private void showSuggestionList() {
        searchHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_search_engine_focus_bg_4_shape));
        suggestionList.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the head background by focus: one shape while the input still has focus, another when
     * it does not.
     */
    final void hideSuggestionList() {
        suggestionList.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        if (searchInput.hasFocus()) {
            searchHead.setBackgroundDrawable(AndroidUtils.getResources(activity3).getDrawable(R.drawable.widget_search_bg_4_shape));
        } else {
            searchHead.setBackgroundDrawable(AndroidUtils.getResources(activity3).getDrawable(R.drawable.widget_search_bg_1_shape));
        }
    }

    @Override
    public View createContentView() {
        // Starts with the web and clear buttons hidden and the exit button shown; showClearButtons
        // and showExitButton switch between these two states.
        rootView2 = View.inflate(context, R.layout.search_web, null);
        searchHead = (LinearLayout) rootView2.findViewById(R.id.ll_search_head);
        webPager = (ViewGroup) rootView2.findViewById(R.id.ll_search_web_pager);
        gooeyMenu = (GooeyMenu) rootView2.findViewById(R.id.gm_search_web_menu);
        pageIcon = (ImageButton) rootView2.findViewById(R.id.search_web_current_page_icon);

        searchInput = (EditText) rootView2.findViewById(R.id.et_search_content);
        clearButton = (ImageButton) rootView2.findViewById(R.id.ib_search_clean);
        exitButton = (ImageButton) rootView2.findViewById(R.id.ib_search_exit);
        webButton = (ImageButton) rootView2.findViewById(R.id.ib_search_web);

        suggestionList = (ListView) rootView2.findViewById(R.id.lv_search_fancy_wrods_selector);
        dividerView = rootView2.findViewById(R.id.view_space_divider);
        progressBar = (ProgressBar) rootView2.findViewById(R.id.mini_progressbar);
        webView = (MyWebView) rootView2.findViewById(R.id.wv_search_web_view);

        webButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);

        errorView = rootView2.findViewById(R.id.error);
        bindErrorView();

        return rootView2;
    }


    /**
     * The error view reloads on click, and on long click passes the description that showError
     * stored in its tag to search.
     */
    private void bindErrorView() {
        errorView.setOnLongClickListener(this);
        errorView.setOnClickListener(new SearchWebRefreshClickListener(this));

        TextView messageView = (TextView) errorView.findViewById(R.id.tv_not_network);
        ImageView icon = (ImageView) errorView.findViewById(R.id.iv_not_data);
        messageView.setText(R.string.not_network);
        icon.setImageResource(R.drawable.not_network);
    }

    /**
     * The position indexes the suggestions field, which must hold the same list the adapter shows;
     * a null list ignores the click.
     */
    protected void onSuggestionClicked(int position) {
        if (suggestions != null) {
            openSearch(activity3, suggestions.get(position));
        }
    }

    @Override
    public void bindListeners() {

        // These null checks let binding run again after onDestroy has nulled the web view and
        // released the adapter.
        if (webHistoryManager == null) {
            webHistoryManager = new EngineIconAdapter(context);
        }

        if (webView == null) {
            webView = (MyWebView) rootView2.findViewById(R.id.wv_search_web_view);
        }

        webView.getSettings().setDomStorageEnabled(true);

        // The fragment's context must be a WidgetSearchActivity, or this cast throws
        // ClassCastException.
        activity3 = (WidgetSearchActivity) context;
        gooeyMenu.setOnMenuListener(this);
        webView.setOnScrollChangeListener(new SearchWebScrollListener(this));
        pageIcon.setOnClickListener(new SearchWebClearClickListener(this));
        searchInput.setOnEditorActionListener(new SearchWebEditorActionListener(this));
        searchInput.setOnClickListener(new SearchWebInputClickListener(this));
        searchInput.addTextChangedListener(new SearchWebTextWatcher(this));
        searchInput.setOnFocusChangeListener(new SearchWebFocusChangeListener(this));
        webButton.setOnClickListener(new SearchButtonClickListener(this));
        suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnTouchListener(new WebTouchListener(this));
        webView.setWebViewClient(new WebPageClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));

        // Cache mode is set to skip the cache, in line with the clearCache calls in clearWebData.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeCallback(this));
    }


    /**
     * Classifies the input, updates the icons and returns true for a URL or bare domain. Empty
     * text only clears both flags and leaves the icons alone. A full URL match sets both flags and
     * a domain match sets only urlInput. Anything else shows the engine icon and clears urlInput
     * but leaves fullUrlInput as it was, which loadSearchUrl ignores because it tests urlInput
     * first.
     */
    public boolean handleInputText(String str) {
        if (TextUtils.isEmpty(str)) {
            urlInput = false;
            fullUrlInput = false;
            return false;
        }
        // The URL pattern is tested before the domain pattern, so text that matches both counts as
        // a full URL.
        if (str.matches(AndroidUtils.urlPattern)) {
            webButton.setImageDrawable(getResources().getDrawable(R.drawable.web_enter));
            pageIcon.setImageDrawable(getResources().getDrawable(R.drawable.web_pager_icon_default));
            hideEngineIcon();
            showPageIcon();
            urlInput = true;
            fullUrlInput = true;
            return true;
        } else if (str.matches(AndroidUtils.domainPattern)) {
            webButton.setImageDrawable(getResources().getDrawable(R.drawable.web_enter));
            pageIcon.setImageDrawable(getResources().getDrawable(R.drawable.web_pager_icon_default));
            hideEngineIcon();
            showPageIcon();
            urlInput = true;
            fullUrlInput = false;
            return true;
        } else {
            resetPageIcon();
            showEngineIcon();
            webButton.setImageDrawable(getResources().getDrawable(R.drawable.search_search));
        }
        urlInput = false;
        return false;
    }

    /**
     * Suggestions arrive as messages to the fragment's handler.
     */
    final void requestSuggestions(String text) {
        suggestionLoader.launchSearch(context, handler, text);
    }


    final void showPageIcon() {
        if (pageIcon != null) {
            pageIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the engine drawable and hides the page icon; the null check covers calls made
     * before createContentView.
     */
    final void resetPageIcon() {
        if (pageIcon != null) {
            pageIcon.setImageDrawable(getResources().getDrawable(R.drawable.shen_ma_search_icon));
            pageIcon.setVisibility(View.GONE);
        }
    }

    final void hideEngineIcon() {
        if (searchEngineIcon != null) {
            searchEngineIcon.setVisibility(View.GONE);
        }
    }

    final void showEngineIcon() {
        if (searchEngineIcon != null) {
            searchEngineIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateSearchBarBackground() {
        super.updateSearchBarBackground();
        hideSuggestionList();
    }

    @Override
    protected void onEngineChanged(int engineIndex) {
        hideSuggestionList();
        if (searchInput != null && searchInput.hasFocus()) {
            return;
        }
        if (webView != null) {
            webView.stopLoading();
            clearWebData();
            loadSearchUrl(searchInput.getText().toString());
        }
    }

    /**
     * The description is kept as the error view's tag for its long-click handler.
     */
    final void showError(String description) {
        showErrorPage();
        errorView.setTag(description);
    }

    public boolean isLoading() {
        return loadingPage;
    }

    final void showClearButtons() {
        webButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
    }

    final void showExitButton() {
        webButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the current page, loads the typed text and records it in search history. Setting the
     * first-run preference to true makes WebChromeCallback, on the next completed load, reclassify
     * the input and possibly show the page title.
     */
    final void doSearch() {
        com.baidu.mobstat.e.a(context, "search_trigger", "eventLabel", 1);
        PreferenceUtils.putBoolean2(context, "web_is_first_run", true);
        String text;
        AndroidUtils.disableFocus(searchInput);
        text = searchInput.getText().toString();
        webView.stopLoading();
        clearWebData();
        loadSearchUrl(text);
        if (!TextUtils.isEmpty(text)) {
            UsageStore usageManager = LauncherFactory.getUsageStore(context);
            // The current time in milliseconds, as a string, fills the new item's identifier
            // field.
            long ID = System.currentTimeMillis();
            SearchHistoryItem historyItem = new SearchHistoryItem(-1, 0, "" + ID, text);
            List<SearchHistoryItem> list = usageManager.loadUsage();
            if (list != null) {
                // Each stored entry with the same text is passed by id to the usage store; the new
                // item is still added afterwards.
                for (SearchHistoryItem item : list) {
                    if (text.equals(item.getContent())) {
                        usageManager.getCount(item.getId());
                    }
                }
            }
            // With ten or more stored entries, the entry at index 9 gets delete flag 1 and is
            // handed to the store; with 12 entries, for example, only the tenth is flagged, not
            // the eleventh or twelfth.
            if (list != null && list.size() > 9) {
                SearchHistoryItem item = list.get(9);
                item.setDeleteFlag(1);
                usageManager.getCountFor(item);
            }
            usageManager.addUsage(historyItem);
        }
    }

    /**
     * Used when a suggestion is chosen: closes the menu, hides the keyboard, syncs the engine icon
     * with the saved engine position and loads the text. Empty text loads nothing.
     */
    public void openSearch(WidgetSearchActivity widgetSearchActivity, String searchInPut) {
        loadEngineIcons();
        PreferenceUtils.putBoolean2(widgetSearchActivity, "web_is_first_run", true);
        if (searchInput != null) {
            AndroidUtils.disableFocus(searchInput);
            AndroidUtils.hideSoftInput(searchInput, widgetSearchActivity);
        }
        clearWebData();
        int selectedEngine = PreferenceUtils.getInt(widgetSearchActivity, "search_engine_position", 0);
        if (searchEngineIcon != null) {
            // The saved position indexes engineIcons, so it must stay within that array's bounds.
            searchEngineIcon.setImageDrawable(context.getResources().getDrawable(engineIcons[selectedEngine]));
        }
        if (!TextUtils.isEmpty(searchInPut)) {
            loadSearchUrl(searchInPut);
        }
    }

    private void loadSearchUrl(String text) {

        String url;

        // Starts the app check before loading; it runs only when the language is Chinese.
        checkInstalledApps(text);
        if (!urlInput) {
            int selectedEngine = PreferenceUtils.getInt(context, "search_engine_position", 0);
            // The saved engine position indexes the resource array of engine URLs, so it must lie
            // within that array.
            url = context.getResources().getStringArray(R.array.search_engine_url_list)[selectedEngine];
            url += Uri.encode(text);
        } else if (!fullUrlInput) {
            url = "http://" + text;
        } else {
            url = text;
        }
        PreferenceUtils.putBoolean2(context, "web_is_first_run", true);
        clearWebData();
        // The input shows the text again and currentUrl records it; WebChromeCallback restores it
        // when a page finishes with no back history.
        searchInput.setText(text);
        currentUrl = searchInput.getText().toString();
        AndroidUtils.disableFocus(searchInput);
        searchInput.setCursorVisible(false);
        System.out.println("  webView加载的URL：" + url);
        loadUrl(url);
        clearWebData();
    }

    private void checkInstalledApps(String keyword) {
        if (AndroidUtils.getLanguage(context) == AndroidUtils.Language.ZH) {
            TaskExecutor.getInstance().execute
                    (new IgnoredAppCheckTask(this, keyword));
        }
    }

    /**
     * Resets historyIndex to -1 so that the first onPageFinished of the new load brings it to 0.
     */
    public void loadUrl(String url) {
        hideErrorPage();
        historyIndex = -1;
        clearWebData();
        AndroidUtils.hideSoftInput(searchInput, context);
        AndroidUtils.disableFocus(searchInput);
        showExitButton();
        webView.loadUrl(url);
    }


    public void showErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }


    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Going back needs historyIndex above 0 (at least two finished loads since loadUrl) and
     * history in the web view itself. When the web view reports none, loading is stopped and the
     * keyboard hidden as a side effect.
     */
    public boolean canGoBackInWebView() {
        boolean canGoBack = false;
        if (webView != null && historyIndex > 0) {
            canGoBack = webView.canGoBack();
            if (!canGoBack) {
                pauseWebView();
            }
        }
        return canGoBack;
    }

    public void goBackInWebView() {
        if (webView != null) {
            // Decrements once before and once after goBack; the back navigation's onPageFinished
            // adds one, so the net change is -1, e.g. 3 becomes 1 and then 2.
            --historyIndex;
            webView.goBack();
            --historyIndex;
        } else {
            resetWebView();
        }
    }

    /**
     * Loading an empty URL blanks the page before the activity switches to its main search screen.
     */
    public void resetWebView() {
        resetPageIcon();
        if (webView != null) {
            webView.loadUrl("");
            pauseWebView();
        }
        activity3.showMainSearch();
    }

    /**
     * Clears history, the cache including disk files, form data, find-in-page matches and SSL
     * choices; loadSearchUrl calls it both before and after loadUrl.
     */
    public void clearWebData() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearMatches();
            webView.clearSslPreferences();
        }
    }

    @Override
    public void onStop() {
        pauseWebView();
        super.onStop();
    }

    @Override
    public void onResume() {
        webView.onResume();
        AndroidUtils.disableFocus(searchInput);
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        pauseWebView();
        super.onPause();
    }

    /**
     * Stops loading and hides the soft keyboard; the lifecycle callbacks use it, and so does
     * canGoBackInWebView when no back history remains.
     */
    private void pauseWebView() {
        if (webView != null) {
            webView.stopLoading();
        }
        AndroidUtils.hideSoftInput(searchInput, context);
    }

    /**
     * Shows an install dialog for a suggested app unless an installed app has the same package
     * name. The installed list is loaded here only if neither an earlier call nor
     * IgnoredAppCheckTask has filled it.
     */
    public void showAppDialog(DownloadInfo downloadInfo) {
        boolean installed = false;
        if (installedApps == null) {
            installedApps = ApiFactory.getAppInfoProvider().getItems(context);
        }

        for (AppInfo appInfo : installedApps) {
            if (appInfo.getAppPackageName().equals(downloadInfo.getAppPackageName())) {
                installed = true;
                break;
            }
        }
        if (installed) {
            return;
        }
        com.baidu.mobstat.e.a(context, "search_guess_app_open", "eventLabel", 1);
        // Any exception while building or showing the dialog is printed and the method returns.
        try {
            View guessAppLayout = new AppInfoDialogView(context, downloadInfo);
            ImageView signView = (ImageView) guessAppLayout.findViewById(R.id.iv_sign);
            Button cancelButton = (Button) guessAppLayout.findViewById(R.id.btn_cancel);
            cancelButton.setText(AndroidUtils.getResources(activity3).getString(R.string.search_web_app_dialog_cancel));
            Button okButton = (Button) guessAppLayout.findViewById(R.id.btn_ok);
            okButton.setText(getString(R.string.dialog_down_tip));
            Dialog dialog = DialogUtil.createDialog(context, 0, guessAppLayout);
            dialog.show();

            // One listener instance serves the sign image and both buttons and receives the dialog
            // along with all three views.
            GuessAppClickListener guessAppClickListener = new GuessAppClickListener(this, cancelButton, dialog, downloadInfo, okButton, signView);
            signView.setOnClickListener(guessAppClickListener);
            cancelButton.setOnClickListener(guessAppClickListener);
            okButton.setOnClickListener(guessAppClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopWebLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag holds the description set by showError; returning false leaves the long click
        // unconsumed.
        String search = (String) v.getTag();
        search(search);
        return false;
    }

    @Override
    public void onDestroy() {
        // The web view is nulled after its listeners are cleared, so later code must allow for a
        // null webView; bindListeners looks it up again.
        super.onDestroy();
        if (webHistoryManager != null) {
            webHistoryManager.release();
            webHistoryManager = null;
        }
        if (webView != null) {
            webView.clearListener();
            webView = null;
        }
    }

    static class UiHandler extends Handler { }
}
