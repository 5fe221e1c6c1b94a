package hello.mylauncher.widget.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.webkit.WebIconDatabase;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.data.db.impl.SearchHistoryDao;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.model.SearchHistoryItem;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** 搜索页：主页、本地搜索、网页搜索与菜单、猜你要的应用与屏蔽列表、市场链接下载。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = WidgetSearchTest.ShadowWebIconDatabase.class)
public class WidgetSearchTest {
    /** Host part: a device's WebView provider supplies the favicon store, which Robolectric lacks. */
    @Implements(WebIconDatabase.class)
    public static class ShadowWebIconDatabase {
        @Implementation
        protected static WebIconDatabase getInstance() {
            return new WebIconDatabase() {
                public void open(String path) { }
                public void close() { }
                public void removeAllIcons() { }
                public void requestIconForPageUrl(String url, IconListener listener) { }
                public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
                public void retainIconForPageUrl(String url) { }
                public void releaseIconForPageUrl(String url) { }
            };
        }
    }

    /** Host part: the phone's contacts provider with one contact. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.getPath().endsWith("photo") || !"%小明%".equals(args[0])) return null;
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[] {7L, "王小明"});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static LocalServer server;
    Context ctx;
    WidgetSearchActivity activity;

    @BeforeClass
    public static void startServer() {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("launcher.server");
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Fresco.initialize(ctx);
        new File(StoragePaths.WIDGET_IGNORE_APP_DIR, "ignoreapp.text").delete();
        PreferenceUtils.putInt2(ctx, "search_engine_position", 0);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    SearchBaseFragment fragment(int frame) {
        return (SearchBaseFragment) activity.getFragmentManager().findFragmentById(frame);
    }

    SearchWebFragment webSearch(String text) throws Exception {
        activity = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
        SearchMainFragment main = (SearchMainFragment) fragment(R.id.fl_search_activity_main);
        main.searchInput.setText(text);
        main.webSearchButton.performClick();
        return (SearchWebFragment) fragment(R.id.fl_search_activity_web);
    }

    @Test
    public void mainPageShowsBannerHotWordsSitesAndHistoryThenClearsHistory() throws Exception {
        SearchHistoryDao dao = new SearchHistoryDao(ctx);
        if (dao.queryAll() != null) for (SearchHistoryItem item : dao.queryAll()) dao.deleteById(item.getId());
        dao.insert(new SearchHistoryItem(-1, 0, "1", "天气"));
        activity = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
        final SearchMainFragment main = (SearchMainFragment) fragment(R.id.fl_search_activity_main);
        final ViewPager pager = (ViewPager) main.rootView.findViewById(R.id.vp_search_main_news_words);
        waitFor(() -> pager.getAdapter().getCount() == 2 && "聊天".equals(main.slogan)
                && !server.requests("site_news.png").isEmpty() && !server.requests("banner_com.example.chat.png").isEmpty());
        assertEquals(Integer.toHexString(0xff3c6065), Integer.toHexString(
                ((android.graphics.drawable.ColorDrawable) main.headLayout.getBackground()).getColor()));
        ListView history = (ListView) main.rootView.findViewById(R.id.lv_search_history_record);
        assertEquals("天气", ((SearchHistoryItem) history.getAdapter().getItem(0)).getContent());
        main.rootView.findViewById(R.id.ib_search_clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void localSearchFindsInstalledAppsContactsAndSuggestions() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.chat";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "聊天小明";
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        ComponentName cn = new ComponentName(pi.packageName, "com.example.chat.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(cn, filter);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        activity = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
        fragment(R.id.fl_search_activity_main).searchInput.performClick(); // 主页输入框进入本地搜索
        final SearchLocalFragment local = (SearchLocalFragment) fragment(R.id.fl_search_activity_local);
        waitFor(() -> local.apps != null && local.apps.toString().contains("聊天小明"));
        local.searchInput.setText("小明");
        waitFor(() -> local.contacts != null && local.recentWords != null);
        assertEquals("聊天小明", local.recentApps.get(0).getAppName());
        assertEquals("王小明", local.contacts.get(0).getAppName());
        assertEquals(7L, local.contacts.get(0).getAppId());
        local.searchInput.setText("天气");
        waitFor(() -> local.recentWords.size() == 2);
        assertEquals("天气预报", local.recentWords.get(1)); // 按下载量排列的热词
    }

    @Test
    public void webSearchLoadsEngineUrlAndMenuSharesAndGoesFullScreen() throws Exception {
        PreferenceUtils.putInt2(ctx, "search_engine_position", 1);
        SearchWebFragment web = webSearch("c# & java");
        assertEquals("http://www.baidu.com/s?wd=c%23%20%26%20java", shadowOf(web.webView).getLastLoadedUrl());
        web.menuItemClicked(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web.webView.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        web.menuItemClicked(3);
        assertTrue(web.fullScreen);
        web.menuItemClicked(3);
        assertFalse(web.fullScreen);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void urlAndDomainInputLoadDirectlyWordsGoToTheEngine() throws Exception {
        SearchWebFragment web = webSearch("https://m.example.com/a");
        assertEquals("https://m.example.com/a", shadowOf(web.webView).getLastLoadedUrl());
        activity.showWebSearch("news.example.cn");
        assertEquals("http://news.example.cn", shadowOf(web.webView).getLastLoadedUrl());
        activity.showWebSearch("天气");
        assertEquals("https://www.google.com/search?q=%E5%A4%A9%E6%B0%94", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void guessedAppDownloadsAndIgnoredAppsStayQuiet() throws Exception {
        MainActivity.downManager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
        SearchWebFragment web = webSearch("极速赛车");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog guess = ShadowDialog.getLatestDialog();
        guess.findViewById(R.id.btn_ok).performClick(); // 下载：离开 Wi-Fi 时先询问
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_1));
        ShadowDialog.reset();

        activity.showWebSearch("方块消除");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // 忽略
        ShadowDialog.reset();
        activity.showWebSearch("极速赛车");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.reset();
        int asked = server.requests("searchbyname.php").size();
        activity.showWebSearch("方块消除"); // 两个都在屏蔽列表中
        activity.showWebSearch("极速赛车");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, server.requests("searchbyname.php").size());
    }

    @Test
    public void marketLinkFetchesSoftInfoAndStartsDownload() throws Exception {
        MainActivity.downManager = DownloadManager4.getInstance(ctx, Robolectric.setupService(DownService.class));
        SearchWebFragment web = webSearch("天气预报");
        assertTrue(new WebPageClient(web).shouldOverrideUrlLoading(web.webView, "http://down.mumayi.com/1013/weather.apk"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_1) != null); // 离开 Wi-Fi 时先询问
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        waitFor(() -> !server.requests("com.example.weather_12.apk").isEmpty()); // 开始下载该应用
        assertEquals("1013", server.requests("softinfo.php").get(server.requests("softinfo.php").size() - 1).get("id"));
    }
}
