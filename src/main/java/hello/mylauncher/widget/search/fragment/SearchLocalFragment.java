/*
 * Builds the local search page: up to three quick words, contacts matching the typed key, and apps
 * that have a launcher entry. A submitted query is handed to the activity's web page and recorded
 * in search history. onActivate clears and focuses the input, shows the stored engine icon and
 * starts SearchLocalLoadTask on TaskExecutor; contact lookups go through contactQuery with this
 * fragment's handler as the reply target. Whether the default layout or the result layout shows is
 * decided from recentApps, contacts and recentWords. The base class builds the view with
 * createContentView and then calls bindListeners, so the views exist before listeners attach.
 */
package hello.mylauncher.widget.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import hello.mylauncher.R;
import hello.mylauncher.business.api.UsageStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.AppEntry;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.SearchHistoryItem;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.widget.SearchDataService;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;
import hello.mylauncher.widget.search.adapter.AppSearchAdapter;
import hello.mylauncher.widget.search.adapter.ContactSearchAdapter;
import hello.mylauncher.widget.search.adapter.EngineIconAdapter;
import hello.mylauncher.widget.search.adapter.FancyWordAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalFragment extends SearchBaseFragment {
    private FancyWordAdapter fancyKeyAdapter;
    SearchDataService contactQuery;
    /**
     * recentWords, recentApps and contacts decide in updateResultVisibility whether results
     * replace the default layout.
     */
    List<String> recentWords;
    List<AppInfo> recentApps;
    /**
     * Collected by addAppItem under a lock on this fragment; it must be non-null before the first
     * add.
     */
    List<AppInfo> apps;
    /**
     * Set from context in bindListeners and used to switch the activity's pages.
     */
    WidgetSearchActivity activity2;
    private LinearLayout localSearchBar;
    EditText searchEdit;
    ImageButton cleanButton;
    ImageButton exitButton;
    ImageButton webButton;
    FrameLayout defaultLayout;
    LinearLayout resultLayout;
    GridView appGrid;
    View appItemView;
    View contactItemView;
    ListView contactListView;

    /**
     * When empty, contact results handed to showContactsByKey are dropped.
     */
    String currentKey;
    /**
     * 快速打点词的View
     */
    private View fancyKeyItemView;
    /**
     * 快速打点词列表
     */
    private ListView fancyKeyList;
    ContactSearchAdapter contactAdapter;
    private EngineIconAdapter appAdapter;
    AppSearchAdapter resultAdapter;
    List<AppEntry> contacts;
    /**
     * Given to contactQuery.launchSearch in queryContacts as the target for results.
     */
    Handler handler = new SearchLocalMessageHandler(this);
    private ImageButton webIcon;

    /**
     * Shows the quick-word views, then hides them again if there are no names; otherwise only the
     * first three are kept (e.g. five names become names 0 to 2) and passed to fillFancyKeyList.
     */
    private void showTopContacts(List<String> names) {

        showFancyKeyView();
        if (names == null || names.size() == 0) {
            hideFancyKeyView();
        } else {
            if (names.size() > 3) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < 3; i++) {
                    list.add(names.get(i));
                }
                names = list;
            }
            fillFancyKeyList(names);
        }

        updateResultVisibility();
    }

    /**
     * The base class's private method of the same name is not overridden by this one; here it only
     * makes webIcon visible.
     */
    private void loadEngineIcons() {
        if (webIcon != null) {
            webIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets webIcon's drawable and hides it.
     */
    private void resetWebIcon() {
        if (webIcon != null) {
            webIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.shen_ma_search_icon));
            webIcon.setVisibility(View.GONE);
        }
    }

    private void hideEngineIcon() {
        if (searchEngineIcon != null) {
            searchEngineIcon.setVisibility(View.GONE);
        }
    }

    private void showEngineIcon() {
        if (searchEngineIcon != null) {
            searchEngineIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Input matching AndroidUtils.urlPattern or domainPattern is treated as an address: the web
     * button shows web_enter, and webIcon shows the default page icon in place of the engine icon.
     * Empty or other text restores the engine icon and the search_search button, so a plain word
     * keeps the engine icon visible.
     */
    public void updateSearchIcon(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            resetWebIcon();
            showEngineIcon();
            webButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.search_search));
        } else if (inputText.matches(AndroidUtils.urlPattern)) {
            webButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.web_enter));
            webIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.web_pager_icon_default));
            hideEngineIcon();
            loadEngineIcons();
        } else if (inputText.matches(AndroidUtils.domainPattern)) {
            webButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.web_enter));
            webIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.web_pager_icon_default));
            hideEngineIcon();
            loadEngineIcons();
        } else {
            resetWebIcon();
            showEngineIcon();
            webButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.search_search));
        }
    }

    /**
     * Results show when at least one of recentApps, contacts or recentWords is non-empty; with all
     * of them null or empty, the default layout shows instead.
     */
    private void updateResultVisibility() {
        if ((recentApps != null && recentApps.size() >= 1)
                || (contacts != null && contacts.size() >= 1)
                || (recentWords != null && recentWords.size() != 0)) {
            defaultLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is created once and reused; later calls only swap its words.
     */
    void fillFancyKeyList(List<String> words) {
        if (fancyKeyAdapter == null) {
            fancyKeyAdapter = new FancyWordAdapter(context, words);
            fancyKeyList.setAdapter(fancyKeyAdapter);
        }

        // 调整高度
        if (words.size() > 6) {
            // The list gets one row height per word, capped at six rows: with 8 words the height
            // is 6 times search_local_contact_result_height, and with 4 words it is 4 times.
            fancyKeyList.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) AndroidUtils
                    .getResources(context).getDimension(
                            R.dimen.search_local_contact_result_height) * 6));
        } else {
            fancyKeyList.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) AndroidUtils.getResources(context).getDimension(
                            R.dimen.search_local_contact_result_height)
                            * words.size()));
        }

        fancyKeyAdapter.setWords(words);

        fancyKeyAdapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView() {
        View localSearchView = View.inflate(context, R.layout.search_local,
                null);
        localSearchBar = (LinearLayout) localSearchView
                .findViewById(R.id.ll_search_head);
        searchEdit = (EditText) localSearchView
                .findViewById(R.id.et_search_content);
        cleanButton = (ImageButton) localSearchView
                .findViewById(R.id.ib_search_clean);
        exitButton = (ImageButton) localSearchView
                .findViewById(R.id.ib_search_exit);
        webButton = (ImageButton) localSearchView
                .findViewById(R.id.ib_search_web);
        defaultLayout = (FrameLayout) localSearchView
                .findViewById(R.id.fl_search_second_default);
        resultLayout = (LinearLayout) localSearchView
                .findViewById(R.id.ll_search_second_content);
        appGrid = (GridView) localSearchView
                .findViewById(R.id.gv_search_result_app_list);
        contactListView = (ListView) localSearchView
                .findViewById(R.id.lv_search_result_contact_list);
        fancyKeyList = (ListView) localSearchView
                .findViewById(R.id.lv_search_local_fancy_key);
        appItemView = localSearchView
                .findViewById(R.id.tv_search_local_app_item);
        contactItemView = localSearchView
                .findViewById(R.id.tv_search_local_contact_item);
        fancyKeyItemView = localSearchView
                .findViewById(R.id.tv_search_fancy_key_item);

        webIcon = (ImageButton) localSearchView
                .findViewById(R.id.search_web_current_page_icon);
        webButton.setVisibility(View.GONE);
        cleanButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);
        return localSearchView;
    }

    final void hideFancyKeyView() {
        if (fancyKeyItemView != null) {
            fancyKeyItemView.setVisibility(View.GONE);
        }

        if (fancyKeyList != null) {
            fancyKeyList.setVisibility(View.GONE);
        }

    }

    private void showFancyKeyView() {
        if (fancyKeyItemView != null) {
            fancyKeyItemView.setVisibility(View.VISIBLE);
        }

        if (fancyKeyList != null) {
            fancyKeyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindListeners() {
        // context was set to the host activity in the base onCreate, which runs before
        // onCreateView calls this.
        if (activity2 == null) {
            activity2 = (WidgetSearchActivity) context;
        }

        defaultLayout
                .setOnClickListener(new SearchLocalBackClickListener(this));
        appAdapter = new EngineIconAdapter(context);
        searchEdit
                .setOnEditorActionListener(new SearchLocalEditorActionListener(
                        this));
        searchEdit.addTextChangedListener(new SearchLocalTextWatcher(this));
        cleanButton.setOnClickListener(new SearchLocalClearClickListener(this));
        exitButton
                .setOnClickListener(new SearchLocalSearchClickListener(this));
        webButton
                .setOnClickListener(new SearchLocalCancelClickListener(this));

    }

    /**
     * Passes the key and handler to contactQuery, so contactQuery must already be assigned.
     */
    final void queryContacts(String key) {
        contactQuery.launchSearch(context, handler, key);
    }

    /**
     * The adapter is created on the first result set and then updated in place. The contact list
     * is sized at 50 dp per contact, e.g. three contacts give 150 dp converted to pixels, while an
     * empty or null result hides the contacts header and wraps the list.
     */
    final void showContactsByKey(String key, List<AppEntry> contactByKey) {
        if (!TextUtils.isEmpty(currentKey)) {
            System.out.println(" 查询联系人回来了：contactByKey：" + contactByKey);
            if (contactAdapter == null) {
                contactAdapter = new ContactSearchAdapter(context,
                        contactByKey, key);
                contactListView.setAdapter(contactAdapter);
            }

            if (contactByKey == null || contactByKey.size() < 1) {
                contactItemView.setVisibility(View.GONE);
                contactListView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                contactItemView.setVisibility(View.VISIBLE);
                contactListView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, contactByKey
                        .size()
                        * AndroidUtils.dpToPx(context, 50)));
            }

            contactAdapter.updateContacts(contactByKey, key);
            updateResultVisibility();
        }
    }

    /**
     * The activity's web page opens with the input even when it is empty; only non-empty input is
     * recorded in the usage store.
     */
    final void submitSearch() {
        StatService.onEvent(context, "search_trigger", "eventLabel", 1);
        String input = searchEdit.getText().toString();
        activity2.showWebSearch(input);

        if (!TextUtils.isEmpty(input)) {
            UsageStore usageStore = LauncherFactory.getUsageStore(context);
            long currentTime = System.currentTimeMillis();
            // The new history entry carries the current time in milliseconds as a string.
            SearchHistoryItem item = new SearchHistoryItem(-1, 0, "" + currentTime,
                    input);
            List<SearchHistoryItem> allList = usageStore.loadUsage();
            // For each stored entry with the same text, usageStore.getCount is called with its id
            // before the new entry is added.
            if (allList != null) {
                for (SearchHistoryItem tempitem : allList) {
                    if (input.equals(tempitem.getContent())) {
                        usageStore.getCount(tempitem.getId());
                    }
                }
            }
            // With more than nine stored entries, the entry at index 9 is flagged for deletion and
            // handed to getCountFor; e.g. eleven entries mark only the tenth.
            if (allList != null && allList.size() > 9) {
                SearchHistoryItem tempItem = allList.get(9);
                tempItem.setDeleteFlag(1);
                usageStore.getCountFor(tempItem);
            }
            usageStore.addUsage(new SearchHistoryItem[]{item});
        }
    }

    /**
     * Hides the quick words and the keyboard before switching back to the main page.
     */
    final void resetToMain() {
        hideFancyKeyView();
        AndroidUtils.hideSoftInput(searchEdit, context);
        activity2.showMainSearch();

    }

    /**
     * Called by the activity each time it shows this page.
     */
    public void onActivate(WidgetSearchActivity activity) {
        // The input is cleared and focused only once the view exists.
        if (searchEdit != null) {
            searchEdit.setText("");
            AndroidUtils.requestFocusOn(searchEdit);
        }

        // Update search engine icon.
        if (context != null && searchEngineIcon != null) {
            // This block is skipped while context or searchEngineIcon is null, e.g. before the
            // view is created; otherwise loading runs on TaskExecutor with this fragment and the
            // activity.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // The stored engine position indexes engineIcons, so it must lie within that array; 0
            // is used when none is stored.
            int pos = PreferenceUtils.getInt(context,
                    "search_engine_position", 0);
            searchEngineIcon.setImageDrawable(context.getResources()
                    .getDrawable(engineIcons[pos]));
            TaskExecutor.getInstance().execute(
                    new SearchLocalLoadTask(this, activity));
        }

    }

    /**
     * Adds the app only if its package is installed and has a launcher activity; a missing package
     * prints the NameNotFoundException and returns without adding.
     */
    public void addAppItem(AppInfo item) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    item.getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pInfo.packageName);
        List<ResolveInfo> resolveList = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveList != null && resolveList.size() > 0) {
            ResolveInfo ri = resolveList.iterator().next();
            // add the app only if it has a launcher activity
            if (ri != null) {
                // The add is synchronized on this fragment, so it is serialised with any other
                // code locking the same fragment.
                synchronized (this)
                {
                    apps.add(item);
                }
            }
        }
    }

    static class SearchHandler extends Handler {
    }
}
