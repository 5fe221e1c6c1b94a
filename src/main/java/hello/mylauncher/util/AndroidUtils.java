/*
 * Static helpers for the launcher: reading download descriptors from raw JSON resources, caching a
 * package name and label parsed from them, and small shortcuts for views, the keyboard, screen
 * size, toasts and installing an APK. Each raw-resource reader follows the same path. It opens the
 * resource, drains it with readStreamToString and hands the text to AppInfoParser.parseAppInfo,
 * printing and swallowing any failure so callers get null or a fallback value. getMarketPackage
 * and getMarketLabel store their results in the public static fields cachedPackageName and
 * cachedDownloadLabel, so they parse again only while the stored value is empty or null. Most
 * other methods are thin wrappers over platform calls and expect a non-null Context.
 */
package hello.mylauncher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import hello.mylauncher.R;
import hello.mylauncher.business.impl.AppManager;
import hello.mylauncher.business.impl.parser.AppInfoParser;
import hello.mylauncher.config.LauncherConfig;
import hello.mylauncher.model.DownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AndroidUtils {
    public static int maxRetries = 10;
    public static boolean autoDownloadEnabled = false;
    public static boolean updateChecked = false;
    public static boolean firstLaunch = true;
    public static String marketPackage = "com.mumayi.market.ui";
    public static String marketActivity = "com.mumayi.market.ui.SplashActivity";
    public static String marketLabel = "木蚂蚁市场";
    public static String marketKey = "mumayishichang";
    /**
     * Cache for getMarketPackage; while it is empty, the next call parses auto_down again.
     */
    public static String cachedPackageName = "";
    public static String inputMethodPackage = "com.sohu.inputmethod.sogou.SogouIMELauncher2";
    /**
     * Cache for getMarketLabel; while it is empty, the next call parses auto_down again.
     */
    public static String cachedDownloadLabel = "";
    public static String downloadingText = "正在下载";
    /**
     * Cached by getMarketPackage when parsing auto_down throws, so later calls return it without
     * retrying.
     */
    public static String defaultPackageName = "com.com.com.other.app....";
    public static String urlPattern = "^((http|https|ftp|rtsp):(\\/\\/|\\\\\\\\)((\\w)+[.])).*";
    /**
     * Matches text with a word character, a dot and one of the listed suffixes anywhere in it.
     * Because ".*" follows the suffix, the suffix only has to be a prefix of what comes next:
     * "x.cn/path" matches, and so does "a.coolness", through "co" or "cool".
     */
    public static String domainPattern = ".*(\\w)+[.](com|tk|cn|org|net|hk|cc|xyz|我爱你|中国|公司|网络|asia|me|wang|top|ninja|company|cool|life|ren|website|club|space|city|email|bike|today|中文网|移动|集团|在线|market|software|site|pub|help|link|photo|video|click|pics|sexy|audio|gift|tech|网址|online|win|download|party|co|info|so|mobi|biz|tm|pw|name|la|tv).*";
    /**
     * Only two outcomes: ZH for Chinese locales and EN for everything else.
     */
    public enum Language {
        ZH, EN;
    }
    /**
     * Compares the lowercase language code of the configuration locale with the JDK Locale
     * constants. All six Chinese constants share the code "zh", so any zh locale gives ZH. Every
     * other code, "fr" for example, reaches the final else and gives EN, so the initial ZH value
     * is always overwritten.
     */
    public static Language getLanguage(Context context) {
        Language nowLanguage = Language.ZH;
        String language = getResources(context).getConfiguration().locale.getLanguage().toLowerCase();
        if(language.equals(Locale.CHINESE.getLanguage().toLowerCase())){
            nowLanguage = Language.ZH;
        }else if(language.equals(Locale.CHINA.getLanguage().toLowerCase())){
            nowLanguage = Language.ZH;
        }else if(language.equals(Locale.PRC.getLanguage().toLowerCase())){
            nowLanguage = Language.ZH;
        }else if(language.equals(Locale.TAIWAN.getLanguage().toLowerCase())){
            nowLanguage = Language.ZH;
        }else if(language.equals(Locale.SIMPLIFIED_CHINESE.getLanguage().toLowerCase())){
            nowLanguage = Language.ZH;
        }else if(language.equals(Locale.TRADITIONAL_CHINESE.getLanguage().toLowerCase())){
            nowLanguage = Language.ZH;

        }else if(language.equals(Locale.ENGLISH.getLanguage().toLowerCase())){
            nowLanguage = Language.EN;
        }else if(language.equals(Locale.UK.getLanguage().toLowerCase())){
            nowLanguage = Language.EN;
        }else if(language.equals(Locale.US.getLanguage().toLowerCase())){
            nowLanguage = Language.EN;
        }else {
            nowLanguage = Language.EN;
        }
        System.out.println("  当前系统的语言： "+"language:"+ language +"   nowLanguage:"+nowLanguage);
        return nowLanguage;
    }
    /**
     * Reads the auto_down raw JSON and parses it into a DownloadInfo. Returns null when a read
     * failure leaves the text empty, when the text is two characters or shorter, or when the
     * parser or the save-path rewrite throws.
     */
    public static DownloadInfo getAutoDownInfo(Context context) {
        InputStream inputStream = AndroidUtils.getResources(context).openRawResource(R.raw.auto_down);
        String appInfoJsonStr = "";
        try {
            appInfoJsonStr = AndroidUtils.readStreamToString(inputStream);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        AppInfoParser appInfoParser = new AppInfoParser();
        DownloadInfo downInfo = null;
        try {
            // The length guard skips the parser for empty text and for a bare "{}" or "[]".
            if( appInfoJsonStr != null && appInfoJsonStr.length() > 2) {
                downInfo = appInfoParser.parseAppInfo(appInfoJsonStr, null);
                // 图标由 Fresco 直接请求，不经 LauncherConfig，所以这里按 launcher.server 换地址
                downInfo.setSavePath(LauncherConfig.url(downInfo.getSavePath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downInfo;
    }
    /**
     * Returns the same result as getAutoDownInfo, including the rewritten save path.
     */
    public static DownloadInfo getAutoDownInfoAlt(Context context) {
        return getAutoDownInfo(context);
    }
    /**
     * Parses app_market_info with no length guard and no save-path rewrite, so empty text after a
     * failed read goes straight to the parser; an exception from the parser gives null.
     */
    public static DownloadInfo getAppMarketInfo(Context context) {
        InputStream inputStream = AndroidUtils.getResources(context).openRawResource(R.raw.app_market_info);
        String appInfoJsonStr = "";
        try {
            appInfoJsonStr = AndroidUtils.readStreamToString(inputStream);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        AppInfoParser appInfoParser = new AppInfoParser();
        DownloadInfo downInfo = null;
        try {
            downInfo = appInfoParser.parseAppInfo(appInfoJsonStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downInfo;
    }
    /**
     * Parses auto_down on the first call and caches the package name it finds. If the parser
     * throws, defaultPackageName is cached instead. If parsing succeeds but the name is empty or
     * null, nothing usable is cached and the next call parses again.
     */
    public static String getMarketPackage(Context context) {
        if(TextUtils.isEmpty(cachedPackageName)) {

            InputStream inputStream = AndroidUtils.getResources(context).openRawResource(R.raw.auto_down);
            String appInfoJsonStr = "";
            try {
                appInfoJsonStr = AndroidUtils.readStreamToString(inputStream);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            AppInfoParser appInfoParser = new AppInfoParser();
            DownloadInfo downInfo = null;
            try{
                downInfo = appInfoParser.parseAppInfo(appInfoJsonStr, null);
            }catch(Exception e){
                e.printStackTrace();
            }

            if(downInfo != null){
                cachedPackageName = downInfo.getAppPackageName();
            }else{
                cachedPackageName = defaultPackageName;
            }

        }
        return cachedPackageName;

    }
    /**
     * Works like getMarketPackage but caches the app name, falling back to downloadingText when
     * the parser throws.
     */
    public static String getMarketLabel(Context context) {
        if(TextUtils.isEmpty(cachedDownloadLabel)) {
            InputStream inputStream = AndroidUtils.getResources(context).openRawResource(R.raw.auto_down);
            String appInfoJsonStr = "";
            try {
                appInfoJsonStr = AndroidUtils.readStreamToString(inputStream);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            AppInfoParser appInfoParser = new AppInfoParser();
            DownloadInfo downInfo = null;
            try{
                downInfo = appInfoParser.parseAppInfo(appInfoJsonStr, null);
            }catch(Exception e){
                e.printStackTrace();
            }

            if(downInfo != null){
                cachedDownloadLabel = downInfo.getAppName();
            }else{
                cachedDownloadLabel = downloadingText;
            }

        }
        return cachedDownloadLabel;
    }

    /**
     * Makes the view focusable in both touch and non-touch modes before asking for focus, because
     * requestFocus has no effect on a view that cannot take focus; a null view is ignored.
     */
    public static void requestFocusOn(View textView) {
        if (textView != null) {
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
        }

    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example with
     * hideSoftInput; nothing happens unless both arguments are non-null.
     */
    public static void showSoftInput2(View textView, Context context) {
        if (textView != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Hides the keyboard twice, once by window and once by input-method token, passing the view's
     * window token to both calls.
     */
    public static void hideSoftInput(View textView, Context context) {
        if (textView != null && context != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            localInputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            localInputMethodManager.hideSoftInputFromInputMethod(textView.getWindowToken(), 0);
        }
    }

    /**
     * Null is ignored.
     */
    public static void disableFocus(View textView) {
        if (textView != null) {
            textView.setFocusable(false);
        }
    }

    /**
     * Casts straight to BitmapDrawable, so any other Drawable type throws ClassCastException.
     */
    public static Bitmap toBitmap(Drawable img) {
        Bitmap bmp = ((BitmapDrawable) img).getBitmap();
        return bmp;
    }

    /**
     * Width in pixels from the default display's getWidth; unlike CompatUtils.getRealSizeCompat,
     * this may leave out system bars.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = display.getHeight();
        return screenHeight;
    }

    public static void performClick(View v) {
        v.performClick();
    }

    public static String[] getStringArray2(Context context, int resId) {
        return getResources(context).getStringArray(resId);
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 10dp at density 1.5 gives 15.5, truncated to 15, and 10dp at
     * density 2.75 gives 28.0, which stays 28.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int)(dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Inflates with no parent, so the layout_ attributes on the root XML element are not applied.
     */
    public static View inflateView(Context context, int resId) {
        View view = View.inflate(context, resId, null);
        return view;
    }

    /**
     * The Context must be an Activity; any other Context throws ClassCastException.
     */
    public static void runOnUiThread2(Context context, Runnable task) {
        ((Activity)context).runOnUiThread(task);
    }

    /**
     * Delegates to ToastUtil, which reuses one Toast for every call.
     */
    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    /**
     * Records the key and value by handing them to AppManager.saveSetting.
     */
    public static void trackEvent(Context context, String key, String value) {
        AppManager.getInstance().saveSetting(context, key, value);
    }

    /**
     * Passes the event to AppManager.hasItem and discards the result.
     */
    public static void reportDownload(Context context, String event) {
        AppManager.getInstance().hasItem(context, event);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then decodes the bytes with the
     * platform default charset. The input stream is closed here only after a full read, so the
     * caller must not reuse it.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String result = bytes.toString();

        bytes.close();
        inputStream.close();

        return result;
    }

    /**
     * Starts a VIEW intent on a file Uri built from the path, typed as an Android package archive,
     * so the system installer handles the file.
     */
    public static void installApk(Context context, String apkFilepath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFilepath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
