package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

import hello.mylauncher.apps.AppSourceFactory;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.classification.AppClassifier;
import hello.mylauncher.db.factory.DaoFactory;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 桌面数据模型：全部应用列表、桌面与文件夹中的项。在后台线程加载，在主线程绑定到 Launcher。
 * 同时接收应用安装、卸载、添加快捷方式与图标更换的广播。
 */
public class LauncherModel extends BroadcastReceiver {
    public static final String ACTION_APK_ADD = "mylauncher_apk_add";
    public static final String ACTION_APK_REMOVE = "mylauncher_APK_REMOVE";
    public static final String ACTION_ADD_SHORTCUT = "mylauncher_add_shortcut";
    public static final String ACTION_ICON_REFRESH = "hello_mylauncher_receiver_appicon_refresh";

    /** 保留在桌面上的应用包名（服务器列表与引导页所选） */
    public static ArrayList<String> k = new ArrayList<String>();
    /** 桌面与文件夹中的全部项，按 id */
    public static HashMap<Long, dd> d = new HashMap<Long, dd>();
    /** 最近安装的应用在前 */
    public static Comparator<AppInfo> m_2 = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return a.firstInstallTime > b.firstInstallTime ? -1 : a.firstInstallTime < b.firstInstallTime ? 1 : 0;
        }
    };

    static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }
    static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    private final fw app;
    private final b_2 allApps = new b_2();
    private final HashMap<Long, cm> folders = new HashMap<Long, cm>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Launcher launcher;

    LauncherModel(fw app) {
        this.app = app;
    }

    /** 全部应用 */
    public b_2 k() {
        return allApps;
    }

    /** 文件夹，按 id */
    public HashMap<Long, cm> l() {
        return folders;
    }

    /** 按名称排序 */
    public static Comparator<AppInfo> i() {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(String.valueOf(a.v), String.valueOf(b.v));
            }
        };
    }

    /** 在后台加载应用与桌面项，完成后绑定到 launcher */
    void startLoader(Launcher launcher) {
        this.launcher = launcher;
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                loadAndBind();
            }
        });
    }

    private void loadAndBind() {
        final Context context = app.context;
        final ArrayList<AppInfo> apps = loadAllApps(context, null);
        if (fw.g().isEmpty()) {
            firstRun(context, apps);
        }
        final HashMap<Long, dd> items = new HashMap<Long, dd>();
        final HashMap<Long, cm> loadedFolders = new HashMap<Long, cm>();
        final ArrayList<dd> desktop = new ArrayList<dd>();
        final ArrayList<String> placed = new ArrayList<String>();
        final ArrayList<Long> screens = new ArrayList<Long>(b(context).values());
        Cursor c = fw.g().getReadableDatabase().query(LauncherProvider.TABLE_FAVORITES, null, null, null, null, null,
                "container, cellY, cellX");
        try {
            while (c.moveToNext()) {
                dd item;
                int itemType = c.getInt(c.getColumnIndex("itemType"));
                if (itemType == dd.ITEM_FOLDER) {
                    cm folder = new cm();
                    folder.a = c.getInt(c.getColumnIndex("classId"));
                    item = folder;
                } else if (itemType == dd.ITEM_APPWIDGET) {
                    item = new LauncherAppWidgetInfo(c.getInt(c.getColumnIndex("appWidgetId")));
                } else {
                    ii s = new ii();
                    try {
                        s.a = Intent.parseUri(c.getString(c.getColumnIndex("intent")), 0);
                    } catch (Exception e) {
                        continue;
                    }
                    AppInfo info = find(apps, s.a.getComponent());
                    byte[] icon = c.getBlob(c.getColumnIndex("icon"));
                    s.icon = info != null ? info.b : icon != null ? BitmapFactory.decodeByteArray(icon, 0, icon.length) : null;
                    placed.add(s.a.getComponent().getPackageName() + "##" + s.a.getComponent().getClassName());
                    item = s;
                }
                item.k = c.getLong(c.getColumnIndex("_id"));
                item.v = c.getString(c.getColumnIndex("title"));
                item.m = c.getLong(c.getColumnIndex("container"));
                item.n = c.getLong(c.getColumnIndex("screen"));
                item.cellX = c.getInt(c.getColumnIndex("cellX"));
                item.cellY = c.getInt(c.getColumnIndex("cellY"));
                item.spanX = c.getInt(c.getColumnIndex("spanX"));
                item.spanY = c.getInt(c.getColumnIndex("spanY"));
                items.put(item.k, item);
                if (item instanceof cm) {
                    loadedFolders.put(item.k, (cm) item);
                }
            }
        } finally {
            c.close();
        }
        for (dd item : items.values()) {
            if (item.m == dd.CONTAINER_DESKTOP) {
                desktop.add(item);
            } else if (loadedFolders.containsKey(item.m) && item instanceof ii) {
                loadedFolders.get(item.m).contents.add((ii) item);
            }
        }
        for (cm folder : loadedFolders.values()) {
            sortByCell(folder.contents);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                allApps.a.clear();
                allApps.a.addAll(apps);
                folders.clear();
                folders.putAll(loadedFolders);
                d.clear();
                d.putAll(items);
                LauncherProvider.b = placed;
                if (launcher != null) {
                    launcher.bindWorkspace(screens, desktop);
                }
            }
        });
    }

    private static void sortByCell(List<? extends dd> list) {
        java.util.Collections.sort(list, new Comparator<dd>() {
            @Override
            public int compare(dd a, dd b) {
                return a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX;
            }
        });
    }

    /**
     * 查询启动 Activity（pkg 为 null 时查全部），带上用户改过的名称与图标。
     */
    ArrayList<AppInfo> loadAllApps(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list;
        if (pkg == null) {
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            list = pm.queryIntentActivities(main, PackageManager.GET_DISABLED_COMPONENTS);
        } else {
            list = b_2.c(context, pkg);
        }
        List<AppInfo> custom = null;
        try {
            // 全部修改记录（ShortcutStore.loadShortcuts 只给隐藏的）
            custom = DaoFactory.getLauncherItemDao(context).findByKey(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo ri : list) {
            ActivityInfo ai = ri.activityInfo;
            AppInfo info = new AppInfo();
            ComponentName cn = new ComponentName(ai.packageName, ai.name);
            info.a(launchIntent(cn));
            info.v = ri.loadLabel(pm);
            info.h = String.valueOf(info.v);
            info.b = app.d().getIcon(ai);
            try {
                info.firstInstallTime = pm.getPackageInfo(ai.packageName, 0).firstInstallTime;
            } catch (Exception e) {
                // 未安装时为 0
            }
            AppInfo record = custom == null ? null : find(custom, cn);
            if (record != null) {
                if (record.v != null) {
                    info.v = record.v;
                }
                if (record.b != null) {
                    info.j = info.b;
                    info.b = record.b;
                }
                info.g = record.g;
            }
            apps.add(info);
        }
        return apps;
    }

    static Intent launchIntent(ComponentName cn) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    static AppInfo find(List<AppInfo> apps, ComponentName cn) {
        for (AppInfo info : apps) {
            if (info.a != null && cn.equals(info.a.getComponent())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 第一次启动：把已安装应用分类放进文件夹，保留列表中的应用与默认应用放在桌面。
     */
    private void firstRun(Context context, ArrayList<AppInfo> apps) {
        List<Map<String, String>> categories = AppClassifier.classifyInstalledApps(context);
        ArrayList<Long> screens = new ArrayList<Long>();
        if (categories != null) {
            for (Map<String, String> category : categories) {
                try {
                    JSONArray data = new JSONArray(category.get("data"));
                    if (data.length() == 0) {
                        continue;
                    }
                    cm folder = new cm();
                    folder.a = Integer.parseInt(category.get("classId"));
                    folder.v = category.get("title");
                    placeOnDesktop(context, folder, screens);
                    for (int i = 0; i < data.length(); i++) {
                        String[] parts = data.getString(i).split("##");
                        ii s = createShortcut(context, apps, new ComponentName(parts[0], parts[1]));
                        if (s != null) {
                            a(context, s, folder.k, 0, folder.contents.size(), 0, false);
                            folder.contents.add(s);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        HashSet<String> kept = new HashSet<String>(k);
        for (AppInfo info : apps) {
            String pkg = info.d.getPackageName();
            if (kept.remove(pkg) && !pkg.equals(context.getPackageName())) {
                placeOnDesktop(context, new ii(info), screens);
            }
        }
        List<AppInfo> defaults = AppSourceFactory.getSource(context).getApps();
        if (defaults != null) {
            for (AppInfo info : defaults) {
                placeOnDesktop(context, new ii(info), screens);
            }
        }
        a(context, screens);
    }

    /** 已安装应用取列表中的项，本应用自己的 Activity 取清单中的名称与图标 */
    private ii createShortcut(Context context, List<AppInfo> apps, ComponentName cn) {
        AppInfo info = find(apps, cn);
        if (info != null) {
            return new ii(info);
        }
        try {
            ActivityInfo ai = context.getPackageManager().getActivityInfo(cn, PackageManager.GET_DISABLED_COMPONENTS);
            ii s = new ii();
            s.a = launchIntent(cn);
            s.v = ai.loadLabel(context.getPackageManager());
            s.icon = app.d().getIcon(ai);
            return s;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 放到桌面上第一个空格，没有空格时加一屏 */
    static void placeOnDesktop(Context context, dd item, ArrayList<Long> screens) {
        placeOnDesktop(context, item, 0, screens);
    }

    /** 从第 startIdx 个屏幕起放到容得下 item 所占格数的空处，都放不下时加一屏 */
    static void placeOnDesktop(Context context, dd item, int startIdx, ArrayList<Long> screens) {
        Pair<Long, int[]> cell = findCells(item.spanX, item.spanY, startIdx, screens);
        if (cell == null) {
            screens.add(fw.g().b());
            cell = findCells(item.spanX, item.spanY, screens.size() - 1, screens);
        }
        a(context, item, dd.CONTAINER_DESKTOP, cell.first, cell.second[0], cell.second[1], false);
    }

    /** 屏幕顺序 -> 屏幕 id */
    public static TreeMap<Integer, Long> b(Context context) {
        TreeMap<Integer, Long> screens = new TreeMap<Integer, Long>();
        Cursor c = fw.g().getReadableDatabase().query(LauncherProvider.TABLE_SCREENS, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                screens.put(c.getInt(c.getColumnIndex("screenRank")), c.getLong(c.getColumnIndex("_id")));
            }
        } finally {
            c.close();
        }
        return screens;
    }

    /** 保存屏幕顺序 */
    public static void a(Context context, ArrayList<Long> screens) {
        SQLiteDatabase db = fw.g().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(LauncherProvider.TABLE_SCREENS, null, null);
            for (int i = 0; i < screens.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_id", screens.get(i));
                values.put("screenRank", i);
                db.insert(LauncherProvider.TABLE_SCREENS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 从第 startIdx 个屏幕起找桌面上的空格，返回 (屏幕 id, {x, y})；都满时返回 null。
     */
    public static Pair<Long, int[]> a(Context context, String title, Intent intent, int startIdx, ArrayList<Long> screens) {
        return findCells(1, 1, startIdx, screens);
    }

    /** 从第 startIdx 个屏幕起找 spanX × spanY 的空处，返回 (屏幕 id, 左上格 {x, y})；都没有时返回 null。 */
    static Pair<Long, int[]> findCells(int spanX, int spanY, int startIdx, ArrayList<Long> screens) {
        DeviceProfile grid = fw.a().i().a();
        for (int i = startIdx; i < screens.size(); i++) {
            long screen = screens.get(i);
            boolean[][] used = new boolean[grid.numColumns][grid.numRows];
            Cursor c = fw.g().getReadableDatabase().query(LauncherProvider.TABLE_FAVORITES,
                    new String[]{"cellX", "cellY", "spanX", "spanY"},
                    "container=? AND screen=?", new String[]{String.valueOf(dd.CONTAINER_DESKTOP), String.valueOf(screen)},
                    null, null, null);
            try {
                while (c.moveToNext()) {
                    for (int x = Math.max(c.getInt(0), 0); x < Math.min(c.getInt(0) + c.getInt(2), grid.numColumns); x++) {
                        for (int y = Math.max(c.getInt(1), 0); y < Math.min(c.getInt(1) + c.getInt(3), grid.numRows); y++) {
                            used[x][y] = true;
                        }
                    }
                }
            } finally {
                c.close();
            }
            for (int y = 0; y + spanY <= grid.numRows; y++) {
                next:
                for (int x = 0; x + spanX <= grid.numColumns; x++) {
                    for (int u = x; u < x + spanX; u++) {
                        for (int v = y; v < y + spanY; v++) {
                            if (used[u][v]) {
                                continue next;
                            }
                        }
                    }
                    return Pair.create(screen, new int[]{x, y});
                }
            }
        }
        return null;
    }

    /**
     * 把项加入数据库（尚无 id 时）或移到新位置。
     */
    public static void a(Context context, dd item, long container, long screen, int x, int y, boolean notify) {
        item.m = container;
        item.n = screen;
        item.cellX = x;
        item.cellY = y;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", x);
        values.put("cellY", y);
        SQLiteDatabase db = fw.g().getWritableDatabase();
        if (item.k < 0) {
            item.k = fw.g().newItemId();
            values.put("_id", item.k);
            values.put("title", String.valueOf(item.v));
            values.put("itemType", item.itemType);
            values.put("spanX", item.spanX);
            values.put("spanY", item.spanY);
            if (item instanceof cm) {
                values.put("classId", ((cm) item).a);
            } else if (item instanceof LauncherAppWidgetInfo) {
                values.put("appWidgetId", ((LauncherAppWidgetInfo) item).appWidgetId);
            } else if (item instanceof ii) {
                ii s = (ii) item;
                values.put("intent", s.a.toUri(0));
                if (s.icon != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    s.icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                    values.put("icon", out.toByteArray());
                }
            }
            db.insert(LauncherProvider.TABLE_FAVORITES, null, values);
            if (item instanceof ii) {
                ComponentName cn = ((ii) item).a.getComponent();
                LauncherProvider.b.add(cn.getPackageName() + "##" + cn.getClassName());
            }
        } else {
            db.update(LauncherProvider.TABLE_FAVORITES, values, "_id=?", new String[]{String.valueOf(item.k)});
        }
        d.put(item.k, item);
    }

    /** 保存改过的标题 */
    static void updateTitle(dd item) {
        ContentValues values = new ContentValues();
        values.put("title", String.valueOf(item.v));
        fw.g().getWritableDatabase().update(LauncherProvider.TABLE_FAVORITES, values, "_id=?",
                new String[]{String.valueOf(item.k)});
    }

    /** 从数据库删除一项；文件夹连同其中的项一起删除 */
    public static void b(Context context, dd item) {
        if (item instanceof cm) {
            for (ii s : new ArrayList<ii>(((cm) item).contents)) {
                a(context, s, false);
            }
        }
        a(context, item, false);
    }

    /** 删除一项；removeView 为 true 时同时从桌面上拿掉它的图标 */
    public static void a(Context context, dd item, boolean removeView) {
        fw.g().getWritableDatabase().delete(LauncherProvider.TABLE_FAVORITES, "_id=?", new String[]{String.valueOf(item.k)});
        d.remove(item.k);
        cm folder = fw.a().model.folders.get(item.m);
        if (folder != null) {
            folder.contents.remove(item);
        }
        if (item instanceof ii) {
            ComponentName cn = ((ii) item).a.getComponent();
            LauncherProvider.b.remove(cn.getPackageName() + "##" + cn.getClassName());
        }
        Launcher launcher = fw.a().model.launcher;
        if (removeView && launcher != null) {
            launcher.removeItem(item);
        }
    }

    /** 该组件已存的图标/名称/隐藏记录（table_app_icon_modify），没有时返回 null */
    public static AppInfo a(Context context, ComponentName cn) {
        return LauncherFactory.getShortcutStore(context).findShortcut(cn.getPackageName(), cn.getClassName());
    }

    /** 组件原来的名称 */
    public static String b(Context context, ComponentName cn) {
        PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getActivityInfo(cn, PackageManager.GET_DISABLED_COMPONENTS).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 全部应用中该组件标记为隐藏时返回它，否则返回 null */
    public static AppInfo d(Context context, ComponentName cn) {
        AppInfo info = find(fw.a().model.allApps.a, cn);
        return info != null && info.g ? info : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_APK_ADD.equals(action)) {
            Object bean = intent.getSerializableExtra("bean");
            if (bean instanceof hello.mylauncher.model.AppInfo) {
                updatePackage(((hello.mylauncher.model.AppInfo) bean).getAppPackageName(), true);
            }
        } else if (ACTION_APK_REMOVE.equals(action)) {
            removePackage(context, intent.getStringExtra("pkg"));
        } else if (ACTION_ICON_REFRESH.equals(action)) {
            updatePackage(intent.getStringExtra("pkg"), false);
        } else if (ACTION_ADD_SHORTCUT.equals(action)) {
            ComponentName cn = new ComponentName(intent.getStringExtra("packageName"), intent.getStringExtra("className"));
            if (!LauncherProvider.b.contains(cn.getPackageName() + "##" + cn.getClassName()) && launcher != null) {
                ii s = createShortcut(context, allApps.a, cn);
                if (s != null) {
                    launcher.addToDesktop(s);
                }
            }
        }
    }

    /**
     * 重新读取一个包的启动 Activity（名称、图标）。addNew 为 true 时，没放过的 Activity 先试着
     * 放进下载时所选的文件夹，否则放到桌面。
     */
    private void updatePackage(final String pkg, final boolean addNew) {
        if (pkg == null) {
            return;
        }
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> apps = loadAllApps(app.context, pkg);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (AppInfo info : apps) {
                            AppInfo old = find(allApps.a, info.d);
                            if (old != null) {
                                // 原地更新：图标管理等处拿着的仍是这一项
                                old.v = info.v;
                                old.b = info.b;
                                old.g = info.g;
                                old.h = info.h;
                                old.j = info.j;
                            } else {
                                allApps.a.add(info);
                            }
                            for (dd item : d.values()) {
                                if (item instanceof ii && info.d.equals(((ii) item).a.getComponent())) {
                                    item.v = info.v;
                                    ((ii) item).icon = info.b;
                                }
                            }
                            String key = pkg + "##" + info.d.getClassName();
                            if (addNew && launcher != null && !LauncherProvider.b.contains(key)) {
                                ii s = new ii(info);
                                // 设置“新装应用自动归类”打开时放进下载时所在的文件夹
                                if (!PreferenceUtils.getBoolean(app.context, "auto_system", true)
                                        || !AppClassifier.getInstance(launcher).addToMatchingFolder(s)) {
                                    launcher.addToDesktop(s);
                                }
                            }
                        }
                        if (launcher != null) {
                            launcher.refreshItems();
                        }
                    }
                });
            }
        });
    }

    /** 应用已卸载：从全部应用、桌面与文件夹中拿掉（更新安装时包还在，不处理） */
    private void removePackage(Context context, String pkg) {
        if (pkg == null) {
            return;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_DISABLED_COMPONENTS);
            return;
        } catch (PackageManager.NameNotFoundException e) {
            // 确已卸载
        }
        for (AppInfo info : new ArrayList<AppInfo>(allApps.a)) {
            if (pkg.equals(info.d.getPackageName())) {
                allApps.a.remove(info);
            }
        }
        for (dd item : new ArrayList<dd>(d.values())) {
            if (item instanceof ii && pkg.equals(((ii) item).a.getComponent().getPackageName())) {
                a(context, item, true);
            }
        }
    }
}
