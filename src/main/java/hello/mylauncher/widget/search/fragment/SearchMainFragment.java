/*
 * Builds and drives the main search screen: createContentView inflates the layout and looks up its
 * views, and bindListeners must run after it because it wires listeners and starts loads on those
 * views. Hot words reach the screen through onHotWordsLoaded, which queues a visibility task and a
 * what=1 message on hotWordHandler. HotWordHandler copies the words into hotWords and calls
 * buildNewsWordPages, which splits them into pages of eight with one indicator dot per page before
 * refreshing the pager. History height follows the item count reported to updateHistoryCount.
 */
package hello.mylauncher.widget.search.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.data.db.impl.SearchHistoryDao;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;
import hello.mylauncher.widget.SearchDataService;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;
import hello.mylauncher.widget.search.adapter.CommonWebAdapter;
import hello.mylauncher.widget.search.adapter.EngineIconAdapter;
import hello.mylauncher.widget.search.adapter.HistoryAdapter;
import hello.mylauncher.widget.search.adapter.NewsWordsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchMainFragment extends SearchBaseFragment {

    /**
     * Shared word list whose contents HotWordHandler replaces on each what=1 message; onDestroy
     * clears it and sets it to null, and the handler recreates it if a message arrives later.
     */
    private List<String> hotWords = new ArrayList<String>();
    private CommonWebAdapter commonWebAdapter;
    int pageIndex = 0;
    int itemIndex = 0;
    private GridView engineGrid;
    private ImageButton cleanButton;
    private ImageButton exitButton;
    boolean isVisible = true;
    private ListView historyList;
    private TextView historyEmptyView;
    private ImageButton clearHistoryButton;
    private GridView commonWebGrid;
    private EngineIconAdapter engineAdapter;
    private ViewPager newsWordsPager;
    private ViewGroup dotContainer;
    private List<List<String>> newsWordGroups;

    HistoryAdapter historyAdapter;
    ImageButton webSearchButton;// 搜索按钮，单击进行搜索
    View headVerticalLine;
    SearchHistoryDao searchConfig;

    private ArrayList<String> pendingWords;
    TextView hotWordEmptyView;

    String slogan = "希望似灯塔为迷茫的船只指引航行的方向";
    /**
     * Created during field initialisation, so the default Handler constructor binds it to the
     * Looper of the thread that constructs the fragment, and every posted task and message runs
     * there.
     */
    Handler hotWordHandler = new HotWordHandler();

    private SearchDataService searchDataManager;

    MySimpleDraweeView placeholderImage;

    private NewsWordsPagerAdapter newsWordsAdapter;

    private boolean isFirstLoad = true;
    private boolean isStarted = false;

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.search_main, null);
        placeholderImage = (MySimpleDraweeView) view.findViewById(R.id.main_imageview_placeholder);
        newsWordsPager = (ViewPager) view.findViewById(R.id.vp_search_main_news_words);
        dotContainer = (ViewGroup) view.findViewById(R.id.ll_search_main_news_words_dot);

        engineGrid = (GridView) view.findViewById(R.id.gv_search_head_select_engine);
        searchInput = (EditText) view.findViewById(R.id.et_search_content);
        cleanButton = (ImageButton) view.findViewById(R.id.ib_search_clean);
        exitButton = (ImageButton) view.findViewById(R.id.ib_search_exit);
        webSearchButton = (ImageButton) view.findViewById(R.id.ib_search_web);
        hotWordEmptyView = (TextView) view.findViewById(R.id.tv_search_hot_word_null);
        commonWebGrid = (GridView) view.findViewById(R.id.gv_search_common_use_web);

        historyList = (ListView) view.findViewById(R.id.lv_search_history_record);
        historyEmptyView = (TextView) view.findViewById(R.id.tv_search_history_null);
        clearHistoryButton = (ImageButton) view.findViewById(R.id.ib_search_clear_history);
        headVerticalLine = view.findViewById(R.id.search_head_vertical_line);

        webSearchButton.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);

        // Chinese gets five columns per row of common sites, any other language four.
        if (AndroidUtils.getLanguage(context) == AndroidUtils.Language.ZH) {
            commonWebGrid.setNumColumns(5);
        } else {
            commonWebGrid.setNumColumns(4);
        }
        return view;
    }

    // 每页8个热词，每满一页添加一个指示点
    private void buildNewsWordPages(List<String> hotWords) {
        // Old dots are removed first, so the dot count always matches the number of newly built
        // pages.
        dotContainer.removeAllViews();
        newsWordGroups = new ArrayList<List<String>>();
        List<String> currentPage = null;
        for (int wordIndex = 0; wordIndex < hotWords.size() && wordIndex < 40; wordIndex++) {
            String wordItem = hotWords.get(wordIndex);
            if ((wordIndex % 8) == 0) {
                currentPage = new ArrayList<String>();
            }
            if (currentPage != null) {
                currentPage.add(wordItem);
            }
            // Index 7, 15, 23 and so on closes a page, and that page gains its own dot.
            if ((wordIndex % 8) == 7) {
                newsWordGroups.add(currentPage);
                ImageButton dotButton = new ImageButton(context);
                dotButton.setImageDrawable(context.getResources().getDrawable(R.drawable.search_main_news_words_other));
                dotButton.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.dpToPx(context, 15), AndroidUtils
                        .dpToPx(context, 15)));
                dotButton.setBackground(context.getResources().getDrawable(R.color.transparent));
                dotContainer.addView(dotButton);
                // Re-highlights the dots after each one is added, so the dot for the pager's
                // current page shows the current image.
                loadEngineIcons();
            }
        }
        refreshNewsWordsPager();
    }

    /**
     * Dot i is highlighted when i equals the pager's current item, which relies on dots being
     * added in the same order as their pages.
     */
    final void loadEngineIcons() {
        int currPageIdx = newsWordsPager.getCurrentItem();
        for (int idx = 0; idx < dotContainer.getChildCount(); idx++) {
            if (idx == currPageIdx) {
                ((ImageButton) dotContainer.getChildAt(idx)).setImageDrawable(context.getResources().getDrawable(
                        R.drawable.search_main_news_words_current));
            } else {
                ((ImageButton) dotContainer.getChildAt(idx)).setImageDrawable(context.getResources().getDrawable(
                        R.drawable.search_main_news_words_other));
            }
        }
    }

    /**
     * The adapter is created once; later calls hand it the new page list through setPages, and the
     * pager is reset to the first page on every rebuild.
     */
    private void refreshNewsWordsPager() {
        if (newsWordGroups == null) {
            newsWordGroups = new ArrayList<List<String>>();
        }
        if (newsWordsAdapter == null) {
            newsWordsAdapter = new NewsWordsPagerAdapter(getActivity(), newsWordGroups);
            newsWordsPager.setAdapter(newsWordsAdapter);
        }
        newsWordsPager.setCurrentItem(0);
        newsWordsAdapter.setPages(newsWordGroups);
        newsWordsAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindListeners() {
        // The context must be a WidgetSearchActivity, or this cast throws.
        activity = (WidgetSearchActivity) context;

        if (engineAdapter == null) {
            engineAdapter = new EngineIconAdapter(context);
        }

        if ((context != null) && (searchEngineIcon != null)) {
            // The saved engine position defaults to 0 and indexes engineIcons directly, so a
            // stored value must stay within that array's bounds.
            int engineIndex = PreferenceUtils.getInt(context, "search_engine_position", 0);
            searchEngineIcon.setImageDrawable(context.getResources().getDrawable(engineIcons[engineIndex]));

        }

        clearHistoryButton.setOnClickListener(new SearchMainHistoryClickListener(this));
        searchInput.setOnClickListener(new SearchMainVoiceClickListener(this));
        // Keeping the field unfocusable stops a tap from giving it focus, so the tap is handled by
        // the click listener set just above.
        searchInput.setFocusable(false);
        searchInput.setOnFocusChangeListener(new SearchMainFocusChangeListener(this));

        searchInput.addTextChangedListener(new SearchMainTextWatcher(this));

        webSearchButton.setOnClickListener(new SearchMainSubmitClickListener(this));

        // The returned list is discarded; hotWords changes only when HotWordHandler handles a
        // message.
        fetchHotWords();

        // Handler messages run only after this method returns, so at this point hotWords holds
        // only words from an earlier delivery, which is empty on the first bind.
        restoreSearchText();

        initCommonWebGrid();
        initHistoryList();
        placeholderImage.setOnClickListener(new SearchMainHotWordClickListener(this));

        registerDataListener();

        // Uses the same possibly stale hotWords as restoreSearchText, so on the first bind the
        // empty-state view is shown.
        if ((hotWords != null) && (hotWords.size() > 0)) {
            hotWordEmptyView.setVisibility(View.GONE);
        } else {
            hotWordEmptyView.setVisibility(View.VISIBLE);
        }

        newsWordsPager.setOnPageChangeListener(new SearchMainPageChangeListener(this));
        isFirstLoad = false;
        isStarted = true;
    }

    private void registerDataListener() {
        if (searchDataManager == null) {
            searchDataManager = new SearchDataService();
        }
        searchDataManager.loadTopSearch(this);
    }

    /**
     * Null or empty keywords are dropped; otherwise the task runs later on the handler's thread.
     */
    public void postSearchWord(String finalKeyword) {
        if (!TextUtils.isEmpty(finalKeyword)) {
            hotWordHandler.post(new SearchMainTopDataTask(this, finalKeyword));
        }
    }

    final void exitSearch() {
        activity.showLocalSearch();
    }

    final void startSearchInActivity(String searchWord) {
        activity.showWebSearch(searchWord);
    }

    private void initHistoryList() {
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(getActivity(), this);
        }
        historyList.setAdapter(historyAdapter);
        refreshHistory();
    }

    /**
     * Height equals the item height times the count, so a 48 px item height and 3 items give 144
     * px. The list's layout params are replaced entirely with FrameLayout params.
     */
    private void setHistoryHeight(int itemCount) {
        int itemHeight = (int) getResources().getDimension(R.dimen.search_main_history_item_height);
        int newHeight = itemHeight * itemCount;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, newHeight);
        historyList.setLayoutParams(params);
    }

    private void refreshHistory() {
        if (historyAdapter != null) {
            historyAdapter.refresh();
        }
    }

    private void initCommonWebGrid() {
        if (commonWebAdapter == null) {
            commonWebAdapter = new CommonWebAdapter(getActivity());
        }
        commonWebGrid.setAdapter(commonWebAdapter);

        if (searchDataManager == null) {
            searchDataManager = new SearchDataService();
        }
        searchDataManager.loadSearchImageUrl(commonWebAdapter);
        commonWebAdapter.notifyDataSetChanged();
    }

    /**
     * Text is chosen in order: the intent's "hot_word" extra, then the first hot word, else
     * nothing.
     */
    private void restoreSearchText() {
        String hotWordString = activity.getIntent().getStringExtra("hot_word");
        if (!TextUtils.isEmpty(hotWordString)) {
            searchInput.setText(hotWordString);
        } else if ((hotWords != null) && (hotWords.size() > 0)) {
            searchInput.setText(hotWords.get(0));
        } else {
            webSearchButton.setVisibility(View.GONE);
            headVerticalLine.setVisibility(View.GONE);
        }

        // Button and divider visibility is decided again from the text actually in the field,
        // which overrides whatever the branch above set and adds the hint when the field is empty.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            webSearchButton.setVisibility(View.GONE);
            headVerticalLine.setVisibility(View.GONE);
            searchInput.setHint(R.string.search_main_search_hint);
        } else {
            webSearchButton.setVisibility(View.VISIBLE);
            headVerticalLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the data service if needed, so it may be the first of the three lazy creators to
     * run.
     */
    private List<String> fetchHotWords() {
        if (searchDataManager == null) {
            searchDataManager = new SearchDataService();
        }
        return searchDataManager.loadHotWords(this);
    }

    /**
     * The visibility task is posted only when the handler and the empty view exist, but the data
     * message is always sent. Both go to the same queue with no delay, so the task runs before the
     * message is handled.
     */
    public void onHotWordsLoaded(List<String> hotWords) {
        if ((hotWordHandler != null) && (hotWordEmptyView != null)) {
            hotWordHandler.post(new SearchMainResultVisibilityTask(this, hotWords));
        }
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = hotWords;
        msg.what = 1;
        hotWordHandler.sendMessage(msg);
    }

    private class HotWordHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what equal to 1 carry hot words; any other code is ignored.
            if (msg.what == 1) {
                if (hotWords == null) {
                    hotWords = new ArrayList<String>();
                } else {
                    hotWords.clear();
                }
                @SuppressWarnings("unchecked")
                List<String> receiveData = (List<String>) msg.obj;
                // A null list leaves hotWords empty and skips the rebuild, so the previously built
                // pages stay in the pager.
                if (receiveData != null) {
                    hotWords.addAll(receiveData);
                    buildNewsWordPages(hotWords);
                }
            }
        }

    }

    /**
     * A count below 1 shows the empty text and keeps the list two rows high; otherwise the list is
     * exactly as tall as its items.
     */
    public void updateHistoryCount(int itemCount) {
        if (itemCount < 1) {
            historyEmptyView.setVisibility(View.VISIBLE);
            setHistoryHeight(2); // 空时，设置最小高度
        } else {
            historyEmptyView.setVisibility(View.GONE);
            setHistoryHeight(itemCount);
        }
    }

    /**
     * When the views do not exist yet, the text is handed to a TaskExecutor task instead of being
     * set directly.
     */
    public void setSearchText(String searchFor) {
        if (searchInput != null) {
            searchInput.setText(searchFor);
        } else {
            TaskExecutor.getInstance().execute(new SearchMainHintTask(this, searchFor));
        }
    }

    public void onActivityAttached(WidgetSearchActivity parent) {
        // Reads the preference through the parent but loads the drawable through context, so
        // context must already be set when this runs.
        int engineIndex = PreferenceUtils.getInt(parent, "search_engine_position", 0);
        if (searchEngineIcon != null) {
            searchEngineIcon.setImageDrawable(context.getResources().getDrawable(engineIcons[engineIndex]));
        }
        if (searchInput != null) {
            searchInput.setFocusable(false);
        }
        refreshHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both lists are emptied and dropped before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        if (hotWords != null) {
            hotWords.clear();
            hotWords = null;
        }
        if (pendingWords != null) {
            pendingWords.clear();
            pendingWords = null;
        }
        super.onDestroy();
    }
}
