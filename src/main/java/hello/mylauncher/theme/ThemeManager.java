/*
 * Finds theme resource files for the launcher and keeps each theme's unpacked state in step with
 * its zip. A lookup runs getThemeFile → resolveThemeFile, which reads the selected id and that
 * id's completion flag from SharedPreferences. When the flag is unset, it copies the bundled
 * default zip out of assets or unzips a verified zip, sets the flag and recurses. Once the flag is
 * set, it searches the unpacked directory by name and through the JSON name mapping. The class
 * also handles first-run wallpaper: it captures the current wallpaper, applies the theme's
 * wallpaper.jpg and offers a dialog to put the old one back.
 */
package hello.mylauncher.theme;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.WallpaperCropActivity;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责应用程序的主题包，查找主题文件时会检测用户选择的主题包，
 *  如果还没有解压缩，或者解压失败，则进行相应处理
 */
public class ThemeManager implements ThemeSource {
    private static ThemeManager instance = null;

    /**
     * Also the fallback when no selection is saved, the marker for "not cached yet" in
     * getSelectedThemeId, and the only id ever copied out of assets.
     */
    private final int defaultThemeId = 201602241; // 存储默认主题的id

    /**
     * Lazily created with the Context from the first call; later calls reuse that Context for
     * prefs, assets and files.
     */
    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }

        return instance;
    }

    private String userKey = null;
    private ThemeManager(Context context) {
        // Selection keys carry the app version code, so another version code reads its own
        // selection, which starts at the default theme.
        userKey = PhoneInfo.getInstance(context).getAppVersionCode();
        this.context = context;
        // prefsFileName is declared below, but field initializers run before the constructor body,
        // so it already holds "theme_manager" here.
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    private void log(String str) {
        Logger.logInfo(ThemeManager.class.toString(), str);
    }

    private String prefsFileName = "theme_manager";
    SharedPreferences prefs = null;
    Context context = null;

    private JSONArray themeMapping = null; // 存储主题包数据映射
    /**
     * getSelectedThemeId replaces this from prefs only while it still equals the default id.
     */
    private int cachedThemeId = defaultThemeId;

    // 根据输入的文件名，获取该文件的主题版本，如果找不到，则返回空
    // 桌面加载图标的线程与主线程都会来取（第一次取时解压主题包），一次只进一个
    @Override
    public synchronized File getThemeFile(String fileName) {
        // Always starts with variant 0 (the plain name); resolveThemeFile then falls back to
        // variant 2. The lock also covers the unzip work and recursion done inside.
        return resolveThemeFile(0, fileName);
    }

    @Override
    public void setSelectedThemeId(int value) {
        // Only the selection changes; whether the new theme must be unpacked is decided on the
        // next lookup from its own isUnThemeComplete_ flag.
        prefs.edit().putInt("select_theme_id_" + userKey, value).commit();
        cachedThemeId = value;
    }

    // 按照优先级，搜索指定名称的文件
    private File resolveThemeFile(int index, String fileName) {
        File file = null;

        int selectId = getSelectedThemeId();

        if (isThemeIncomplete(selectId)) { // 选择的主题包已解压完成
            // Example for "icon.png": this tries "icon.png", then the fallback tries "icon.png.m",
            // and each also goes through the mapping groups.
            file = searchThemeFile(selectId, index, fileName);

            if (file == null) {
                // Only the fallback returns here; a hit on the first search reaches the final
                // return with the same file.
                file = searchThemeFile(selectId, (index+2), fileName);
                return file;
            }
        } else { // 选择的主题包未解压完成
            if (selectId == defaultThemeId && !isThemeVerified(selectId)) { // 默认主题包尚未就绪
                if (false == extractThemeZip(selectId)) { // 从assets释放失败，则标记为未完成
                    markThemeIncomplete(selectId);
                } else { // 释放成功之后，再次递归
                    return resolveThemeFile(index, fileName);
                }
            } else if (isThemeVerified(selectId)) { // 主题包zip有效
                // applyTheme returns false when unzipping fails, and the else branch below then
                // clears the completion flag.
                if (applyTheme(selectId)){ // 如果应用成功，则标志为完成并再次递归,否则标志为不完成
                    // applyTheme has already stored true; with the flag set, the recursive call
                    // takes the search branch.
                    markThemeComplete(selectId);
                    return resolveThemeFile(index, fileName);
                } else {
                    markThemeIncomplete(selectId);
                }
            } else { // 重置
                // A selected theme that is not the default and whose zip fails verification: its
                // flag is cleared, the saved selection goes back to the default id, and this call
                // returns null.
                markThemeIncomplete(selectId);
                resetSelectedTheme();
            }
        }

        return file;
    }

    // 返回选择的主题包id
    @Override
    public int getSelectedThemeId() {
        // Prefs are read on every call, but their value is adopted only while the cache still
        // equals the default id; after setSelectedThemeId stores another id, that id is returned.
        int themeId = prefs.getInt("select_theme_id_" + userKey, defaultThemeId);

        if (cachedThemeId == defaultThemeId )
            cachedThemeId = themeId;

        return cachedThemeId; // 返回缓存数据
    }

    // 重置已经选择的主题包
    private void resetSelectedTheme() {
        // Uses the same version-specific key as setSelectedThemeId.
        prefs.edit().putInt("select_theme_id_" + userKey, defaultThemeId).commit();
    }

    // 标志该id的主题包未解压完成
    private void markThemeIncomplete(int themeId) {
        // The flags are stored per theme id, not per version code; commit() writes synchronously,
        // so the next lookup sees the change.
        prefs.edit().putBoolean("isUnThemeComplete_" + themeId, false).commit();
    }

    private void markThemeComplete(int themeId) {
        prefs.edit().putBoolean("isUnThemeComplete_" + themeId, true).commit();
    }

    // 返回该id的主题包是否已解压完成
    private boolean isThemeIncomplete(int themeId) {
        // True only after markThemeComplete; false when unset or cleared, which sends
        // resolveThemeFile to the extract and unzip branch.
        boolean result = prefs.getBoolean("isUnThemeComplete_" + themeId, false);
        log("isUnThemeComplete   = " + result);
        return result;
    }

    // 根据文件类型，生成文件名
    // 0, 原名; 1, .png; 2, 后缀; 3, .png加后缀
    private String fileSuffix = ".m";
    /**
     * Any index outside 0 to 3 yields null.
     */
    private String buildFileName(int index, String name) {
        String destFileName = null;
        switch (index) {
            case 0:
                destFileName = name;
                break;
            case 1:
                destFileName = name + ".png";
                break;
            case 2:
                destFileName = name + fileSuffix;
                break;
            case 3:
                destFileName = name + ".png" + fileSuffix;
                break;
            default :
                break;
        }

        return destFileName;
    }

    /**
     * Tries the variant name directly in the theme's unpacked directory. Failing that, if any
     * mapping group's arrayFileName lists the variant name, each name in that group is tried with
     * fileSuffix appended, and the first existing file wins. Returns null when nothing matches.
     */
    private File searchThemeFile(int selectId, int index, String name) {
        String targetDir = getThemeDir(selectId);
        String targetFileName = buildFileName(index, name);
        File file = new File(targetDir + "/" + targetFileName);

        File dirPath = new File(targetDir);
        if (dirPath != null && dirPath.isDirectory()) {
            File[] files = dirPath.listFiles();
            // A directory with fewer than three entries clears the completion flag so the next
            // lookup unpacks again, but this search still runs against it.
            if (files != null && files.length < 3) { // 文件数至少要有3个
               markThemeIncomplete(selectId);
            }
        }

        log("search file " + file.getAbsolutePath());
        if (!file.exists() || !file.isFile()) {
            try {
                // 遍历映射，查找对应的备选文件名
                JSONArray mappingArray = getThemeMapping();
                int mappingLength = mappingArray.length();
                for (int i = 0; i < mappingLength; i++) {
                    try {
                        JSONObject themeJson = themeMapping.getJSONObject(i);

                        // 获取配置文件中文件数组
                        JSONArray arrayFileName = themeJson.getJSONArray("arrayFileName");
                        int length = arrayFileName.length();
                        for (int j = 0; j < length; j++) {
                            String fileName = arrayFileName.getString(j);
                            // 如果找到匹配文件，则依次尝试同组的文件名
                            if (fileName.equals(targetFileName)) {
                                // The whole matching group is tried, including the requested name
                                // itself; for example, group ["a.png","b.png"] with request
                                // "b.png" tries "a.png.m", then "b.png.m".
                                JSONArray fileArray = themeJson.getJSONArray("arrayFileName");
                                int lengthFile = fileArray.length();
                                for (int k = 0; k < lengthFile; k++) {
                                    String fileNameSource = fileArray.getString(k) + fileSuffix;

                                    file = new File(targetDir + "/" + fileNameSource);
                                    log("search file " + file.getAbsolutePath());
                                    if (file.exists() && file.isFile()) {
                                        return file;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A malformed group is logged and skipped; the remaining groups are still
                        // searched.
                        e.printStackTrace();
                    }
                }

                // No group led to an existing file.
                file = null;
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        }

        return file;
    }

    // 检查指定ID的主题包zip是否标记为success
    @Override
    public boolean isThemeVerified(int themeId) {
        boolean verified = false;
        try {
            String zipFileName = getZipFileName(themeId);
            String savePath = getZipDir();
            // Reads the archive comment via zip4j. Only "success" counts, after trimming and
            // lower-casing, so " SUCCESS " passes. Any exception, such as a missing or unreadable
            // zip, is swallowed and leaves false.
            net.lingala.zip4j.core.ZipFile unzipObj = new net.lingala.zip4j.core.ZipFile(savePath + "/" + zipFileName);
            String str = unzipObj.getComment("utf-8").trim().toLowerCase();
            if (str.equals("success")) {
                verified = true;
            }

        } catch (Exception e) {
        }
        return verified;
    }

    // 解析主题包数据
    @Override
    public JSONArray getThemeMapping() {
        // Loaded lazily from assets and reloaded while null or empty; a failed parse leaves the
        // field as it was, so callers can receive null.
        if (themeMapping == null || themeMapping.length() <= 0 ) {
            try {
                AssetManager manager = context.getAssets();
                InputStream is = manager.open("theme/mylauncherThemeMapping.txt");
                FileManager fileManager = FileManager.getInstance();
                byte[] bytes = fileManager.readStream(is);
                // Decoded with the platform default charset.
                String phoneData = new String(bytes, 0, bytes.length);
                themeMapping = new JSONArray(phoneData);
                // Runs after each fresh parse, so the saved default-app choices override icon
                // names in the mapping.
                updateMappingFromDefaults();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return themeMapping;
    }

    @Override
    public void updateMappingFromDefaults() {
        try {
            // Expects a JSON array in the app's private files dir whose entries carry id,
            // packageName and className; a missing file is logged and leaves the mapping as
            // parsed.
            File file = new File(context.getFilesDir(), "default_app_file");
            FileInputStream inputStream = new FileInputStream(file);
            FileManager fileManager = FileManager.getInstance();
            byte[] bytes = fileManager.readStream(inputStream);
            String phoneData = new String(bytes, 0, bytes.length);
            JSONArray defaultArray = new JSONArray(phoneData);

            if (defaultArray != null && defaultArray.length() > 0) {
                if (themeMapping != null && themeMapping.length() > 0) {
                    int len = defaultArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject appObj = defaultArray.getJSONObject(i);
                        int id = appObj.getInt("id");
                        String packageName = appObj.getString("packageName");
                        String activityName = appObj.getString("className");

                        // id indexes this four-title table, so it must be 0 to 3; any other value
                        // throws, and the generic catch abandons the remaining entries.
                        String[] titleArray = {"电话", "短信", "浏览器", "相机"};

                        int len1 = themeMapping.length();
                        for (int j = 0; j < len1; j++) {
                            JSONObject j1 = themeMapping.getJSONObject(j);
                            String title = j1.getString("title");
                            // The first mapping entry whose title contains the chosen title gets
                            // slot 1 of its name group replaced; for example, id 2 with
                            // packageName p and className c sets it to "p_c.png".
                            if (title.contains(titleArray[id])) {
                                JSONArray subArr = j1.getJSONArray("arrayFileName");
                                subArr.put(1, packageName + "_" + activityName + ".png");
                                break;
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将选择的主题包应用到当前系统中，即解压缩，并且将文件名更改
    @Override
    public boolean applyTheme(int themeId) {
        boolean ret = unzipTheme(themeId);
        if (ret) { // 解压zip包
            markThemeComplete(themeId);
        } else {
            markThemeIncomplete(themeId);
        }
        // Returns whether unzipping succeeded; the outcome is also kept in the completion flag.
        return ret;
    }

    private boolean unzipTheme(int themeId) {
        String zipFileName = getZipFileName(themeId);
        String zipPath = getZipDir() + "/" + zipFileName;
        log("unTheme  zipPath = " + zipPath);
        // Unpacks into target/<id>. On success the files are renamed, but that result is ignored,
        // so renaming problems don't change the return value.
        boolean ret = ZipUtil.unzipFile(zipPath, null, getThemeDir(themeId));
        if (ret) {
            restoreThemeFileNames(themeId);
        }

        return ret;
    }

    private boolean restoreThemeFileNames(int themeId) {
        String targetDir = getThemeDir(themeId);
        File dirPath = new File(targetDir);
        // With no directory there is nothing to rename; this counts as success, like every outcome
        // here.
        if (!dirPath.exists() || !dirPath.isDirectory()) {
            return true;
        }

        File[] arrayFiles  =  dirPath.listFiles();
        File nowFile = null;

        for (File nowChild : arrayFiles) {
            try{
                nowFile = nowChild;
                String strName = nowFile.getAbsolutePath();
                String ext = FileManager.getExtension(strName);
                // A file whose extension, as getExtension reports it, differs from fileSuffix gets
                // the suffix appended, for example icon.png to icon.png.m, matching variants 2 and
                // 3 of buildFileName. A failure on one file is logged and the loop goes on.
                if (!ext.equals(fileSuffix)) {
                    FileManager.rename(nowFile, new File(strName + fileSuffix));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    // 将assets中的主题包zip释放到存储
    private boolean extractThemeZip(int themeId) {
        boolean ret = false;
        try {
            String zipFileName = getZipFileName(themeId);
            AssetManager manager = context.getAssets();
            // Reads assets/theme/<id>.zip; a missing asset throws IOException and yields false.
            // The copy lands where isThemeVerified and unzipTheme look for it.
            InputStream is = manager.open("theme/" + zipFileName);
            FileManager fileManager = FileManager.getInstance();

            File file = fileManager.getFile(getZipDir(), zipFileName);

            log("save zipPath = " + file);
            // saveFile's result is returned as is; a null target leaves false.
            if(file != null) {
                ret = fileManager.saveFile(file, is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void applyFirstRunWallpaper(final Launcher launcher) {
        // 设置壁纸
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // Read through launcher.ad(); stays true until WallpaperTask clears it after showing the
        // dialog.
        boolean firstTime = launcher.ad().getBoolean("first_set_wallpaper", true);
        Drawable current = wallpaperManager.getDrawable();
        // 取不到当前壁纸（getDrawable 为 null）时没有可恢复的壁纸，不提示
        if (firstTime && current instanceof BitmapDrawable) {
            // Captured before any theme wallpaper is set below, so the dialog can put this bitmap
            // back.
            final Bitmap bitmap = ((BitmapDrawable)current).getBitmap();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the dialog appears about a second later, after the rest of this method
            // has run.
            Handler handler = new Handler();
            handler.postDelayed(new WallpaperTask(this, launcher, bitmap, wallpaperManager), 1000);

        }

        // Applied once per version code. The flag is written only when the call does not throw, so
        // a failure, or a theme without wallpaper.jpg, is tried again on the next call.
        boolean autoSetTheme = launcher.ad().getBoolean("auto_set_theme_wallpaper" + userKey, false);
        if (!autoSetTheme) {
            File file = ThemeStores.getStore(launcher).getThemeFile("wallpaper.jpg");
            if (file != null) {
                try {
                    WallpaperCropActivity.a(launcher, file.getAbsolutePath(), 0, 0);
                    launcher.ad().edit().putBoolean("auto_set_theme_wallpaper" + userKey, true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on every call, after any theme wallpaper set above.
        setCroppedWallpaper(wallpaperManager, launcher);
    }

    /**
     * Only a square bitmap wider than the screen is changed: a strip as wide as the screen is cut
     * from the horizontal centre, starting at the top, its height capped at the screen height.
     * Example: 2160x2160 on a 1080x1920 screen gives offset (2160-1080)/2 = 540 and the crop
     * 540,0,1080,1920.
     */
    void setCroppedWallpaper(WallpaperManager wallpaperManager, Launcher launcher) {
        Drawable current = wallpaperManager.getDrawable();
        // A wallpaper that is not a BitmapDrawable, or none at all, is left alone.
        if (!(current instanceof BitmapDrawable)) {
            return;
        }
        Bitmap rawBitmap = ((BitmapDrawable)current).getBitmap();
        DisplayMetrics metrics = new DisplayMetrics();
        launcher.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Refreshes the static screen size in MainActivity as a side effect.
        MainActivity.screenWidth = metrics.widthPixels;
        MainActivity.screenHeight = metrics.heightPixels;

        if (rawBitmap.getWidth() == rawBitmap.getHeight() && rawBitmap.getWidth() > MainActivity.screenWidth) { // 如果是正方形且宽于屏幕
            int offset = (rawBitmap.getWidth() - MainActivity.screenWidth) / 2;
            try {
                int cropHeight = rawBitmap.getHeight() > MainActivity.screenHeight ? MainActivity.screenHeight : rawBitmap.getHeight();
                wallpaperManager.setBitmap(Bitmap.createBitmap(rawBitmap, offset, 0, MainActivity.screenWidth, cropHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showWallpaperDialog(Launcher launcher, Bitmap bitmap, WallpaperManager wallpaperManager) {
        View contentView = LayoutInflater.from(launcher).inflate(R.layout.dialog_content_type_3, null);
        View checkBox = contentView.findViewById(R.id.check_box);
        checkBox.setVisibility(View.GONE);

        Button btnRight = (Button) contentView.findViewById(R.id.btn_right);
        Button btnLeft = (Button) contentView.findViewById(R.id.btn_left);

        btnRight.setText(R.string.theme_msg_2);
        btnLeft.setText(R.string.theme_msg_1);

        TextView textView = (TextView) contentView.findViewById(R.id.content);
        textView.setText(context.getString(R.string.recommendWallpaperHint));

        Dialog dialog = DialogUtil.createDialogWithCancel(launcher, 0, contentView, false);

        // The right button goes in as cancelButton and the left as confirmButton, so the right
        // (theme_msg_2) only closes the dialog and the left (theme_msg_1) restores the captured
        // bitmap.
        WallpaperButtonListener listener = new WallpaperButtonListener(this, btnRight, dialog, btnLeft, wallpaperManager, bitmap, launcher);
        btnRight.setOnClickListener(listener);
        btnLeft.setOnClickListener(listener);

        // Any dismissal, including one triggered by either button, can schedule the
        // default-launcher step.
        dialog.setOnDismissListener(new DialogDismissListener(this));

        dialog.show();
    }

    private String getZipDir() {
        // Zips live at THEME_DIR/zip/<id>.zip and unpacked files at THEME_DIR/target/<id>.
        return StoragePaths.THEME_DIR + "/zip";
    }

    private String getZipFileName(int themeId) {
        return themeId + ".zip";
    }

    private String getThemeDir(int themeId) {
        return StoragePaths.THEME_DIR + "/target/" + themeId;
    }
}
