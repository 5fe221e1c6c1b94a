package com.android.launcher3;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.apps.AppItem;
import hello.mylauncher.apps.AppSourceFactory;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.classification.FolderWorkspace;
import hello.mylauncher.theme.ThemeStores;
import hello.mylauncher.util.CompatUtils;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.widget.SearchDataService;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

/**
 * 桌面：DragLayer 中有搜索栏与桌面（Workspace），分类页（FolderWorkspace，打开文件夹时显示）及其页签，
 * 以及拖拽时出现的投放栏（冻结、解冻、移到桌面）。桌面也是小部件宿主。
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
    private static final int APPWIDGET_HOST_ID = 1024;
    private static final int REQUEST_BIND_APPWIDGET = 11;
    private LauncherModel model;
    private DragLayer dragLayer;
    private View desktop;
    private Workspace workspace;
    private TextView searchBar;
    private FolderWorkspace folderWorkspace;
    private SearchDropTargetBar dropTargetBar;
    private AppWidgetHost appWidgetHost;
    /** 等用户同意绑定的小部件 id */
    private int pendingAppWidgetId = -1;
    ay dragController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fw app = fw.a(this);
        if (app.model == null) {
            app.model = new LauncherModel(app);
        }
        model = app.model;
        // 启动期间接收小部件的更新
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dragController = new ay(this);
        setContentView(R.layout.launcher_main);
        dragLayer = (DragLayer) findViewById(R.id.launcher_drag_layer);
        dragLayer.setup(dragController);
        desktop = findViewById(R.id.launcher_desktop);
        workspace = (Workspace) findViewById(R.id.launcher_workspace);
        workspace.launcher = this;
        searchBar = (TextView) findViewById(R.id.launcher_search_bar);
        searchBar.setOnClickListener(this);
        folderWorkspace = (FolderWorkspace) findViewById(R.id.launcher_folder_workspace);
        dropTargetBar = (SearchDropTargetBar) findViewById(R.id.launcher_drop_target_bar);
        dropTargetBar.setup(this, dragController);
        folderWorkspace.setup(this, workspace, model, null, dragController);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LauncherModel.ACTION_APK_ADD);
        filter.addAction(LauncherModel.ACTION_APK_REMOVE);
        filter.addAction(LauncherModel.ACTION_ADD_SHORTCUT);
        filter.addAction(LauncherModel.ACTION_ICON_REFRESH);
        registerReceiver(model, filter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类的 onCreate 全部完成后再加载（分类时要用到 MainActivity.instance）
        model.startLoader(this);
        new SearchDataService().loadDesktopHotWords(this);
        try {
            ThemeStores.getStore(this).applyFirstRunWallpaper(this);
        } catch (Exception e) {
            // 取不到当前壁纸时不设置
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        closeAllApps();
        workspace.n(0);
    }

    @Override
    public void onBackPressed() {
        closeAllApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appWidgetHost.stopListening();
        unregisterReceiver(model);
    }

    public LauncherModel getModel() {
        return model;
    }

    public LauncherModel q() {
        return model;
    }

    public Workspace H() {
        return workspace;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public PagedView getPagedView() {
        return workspace;
    }

    public FolderWorkspace getFolderWorkspace() {
        return folderWorkspace;
    }

    public DragLayer h() {
        return dragLayer;
    }

    /** 桌面设置 */
    public SharedPreferences ad() {
        return getSharedPreferences(fw.h(), MODE_PRIVATE);
    }

    /** 关闭分类页 */
    public void closeAllApps() {
        if (folderWorkspace.isOpen()) {
            folderWorkspace.close();
        }
    }

    /** 在分类页中打开文件夹，桌面隐藏 */
    protected void openFolder(FolderIcon icon) {
        folderWorkspace.open(icon);
        desktop.setVisibility(View.INVISIBLE);
    }

    /** 分类页已关闭，桌面重新显示 */
    protected void showDesktop() {
        desktop.setVisibility(View.VISIBLE);
    }

    /** 清空桌面，按当前保留列表重新分类 */
    protected void reclassify() {
        LauncherModel.sWorker.post(new Runnable() {
            @Override
            public void run() {
                fw.g().clear();
            }
        });
        model.startLoader(this);
    }

    /** 投放目标的拖拽状态变化（桌面无需处理） */
    public void D() {
    }

    /** 放下动画结束：退出拖拽状态 */
    public void L() {
        dropTargetBar.setVisibility(View.GONE);
        desktop.setVisibility(folderWorkspace.isOpen() ? View.INVISIBLE : View.VISIBLE);
    }

    /** 桌面上某屏的格子布局 */
    public CellLayout a(long container, long screenId) {
        return workspace.getScreenWithId(screenId);
    }

    /** 文件夹已删除 */
    public void a(cm folder) {
        model.l().remove(folder.k);
    }

    /** 桌面搜索栏显示第一个热词（可在后台线程调用） */
    public void a(List<String> hotWords) {
        if (hotWords != null && !hotWords.isEmpty()) {
            final String word = hotWords.get(0);
            searchBar.post(new Runnable() {
                @Override
                public void run() {
                    searchBar.setHint(word);
                }
            });
        }
    }

    /** 小部件选择页：列出设备上的小部件（名称与图标），选中的放到当前屏 */
    public void showAppsCustomize(boolean animated, AppsCustomizePagedView.a_2 contentType, boolean b1, boolean b2) {
        final List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(this).getInstalledProviders();
        ArrayAdapter<AppWidgetProviderInfo> adapter = new ArrayAdapter<AppWidgetProviderInfo>(this,
                android.R.layout.select_dialog_item, providers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                AppWidgetProviderInfo info = getItem(position);
                view.setText(info.label);
                Drawable icon = getPackageManager().getDrawable(info.provider.getPackageName(),
                        info.icon != 0 ? info.icon : info.previewImage, null);
                int size = fw.a().i().a().a();
                if (icon != null) {
                    icon.setBounds(0, 0, size, size);
                }
                view.setCompoundDrawables(icon, null, null, null);
                view.setCompoundDrawablePadding(size / 4);
                return view;
            }
        };
        new AlertDialog.Builder(this).setTitle(getResources().getStringArray(R.array.setting_main_operation)[0])
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addAppWidget(providers.get(which));
                    }
                }).show();
    }

    /** 从宿主分配 id 并绑定到 provider；不许直接绑定时请用户同意，结果在 onActivityResult */
    private void addAppWidget(AppWidgetProviderInfo info) {
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        if (CompatUtils.bindAppWidgetCompat(AppWidgetManager.getInstance(this), appWidgetId, info.provider)) {
            completeAddAppWidget(appWidgetId);
        } else {
            pendingAppWidgetId = appWidgetId;
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
            startActivityForResult(intent, REQUEST_BIND_APPWIDGET);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消时可能不带 data：按记下的 id 放置或释放
        if (requestCode == REQUEST_BIND_APPWIDGET && pendingAppWidgetId != -1) {
            if (resultCode == RESULT_OK) {
                completeAddAppWidget(pendingAppWidgetId);
            } else {
                appWidgetHost.deleteAppWidgetId(pendingAppWidgetId);
            }
            pendingAppWidgetId = -1;
        }
    }

    /** 已绑定的小部件按最小尺寸占格（n 格至少 70n - 30 dp），放到当前屏的空处并保存 */
    private void completeAddAppWidget(int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        DeviceProfile grid = fw.a().i().a();
        float density = getResources().getDisplayMetrics().density;
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId);
        item.v = info.label;
        item.spanX = Math.min(grid.numColumns, (int) Math.ceil((info.minWidth / density + 30) / 70));
        item.spanY = Math.min(grid.numRows, (int) Math.ceil((info.minHeight / density + 30) / 70));
        addToDesktop(item, workspace.getCurrentPage());
    }

    /** 绑定新加的屏幕与项（newScreens 为新屏幕，apps 为新应用，可为 null） */
    public void a(ArrayList<Long> newScreens, ArrayList<dd> addNotAnimated, ArrayList<dd> addAnimated, ArrayList<AppInfo> apps) {
        for (long id : newScreens) {
            if (workspace.getScreenWithId(id) == null) {
                workspace.addScreen(id);
            }
        }
        bindItems(addNotAnimated);
        bindItems(addAnimated);
        if (!addAnimated.isEmpty()) {
            workspace.n(workspace.screenOrder.indexOf(addAnimated.get(addAnimated.size() - 1).n));
        }
        if (apps != null) {
            model.k().a.addAll(apps);
        }
    }

    void bindWorkspace(ArrayList<Long> screens, ArrayList<dd> items) {
        closeAllApps();
        int page = workspace.getCurrentPage();
        workspace.removeAllScreens();
        for (long id : screens) {
            workspace.addScreen(id);
        }
        bindItems(items);
        workspace.setCurrentPage(page);
        // 桌面已排好：关掉首次引导的最后一步（GuideNewActivity 等待此广播）
        sendBroadcast(new Intent("close_self_receiver"));
    }

    private void bindItems(List<dd> items) {
        for (dd item : items) {
            CellLayout layout = workspace.getScreenWithId(item.n);
            if (layout == null) {
                layout = workspace.addScreen(item.n);
            }
            View view;
            if (item instanceof LauncherAppWidgetInfo) {
                int appWidgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
                AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
                if (info == null) {
                    // 提供者已卸载
                    continue;
                }
                view = appWidgetHost.createView(this, appWidgetId, info);
                view.setTag(item);
            } else {
                view = item instanceof cm ? new FolderIcon(this, (cm) item) : createShortcut((ii) item);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
            layout.addItemView(view, item.cellX, item.cellY, item.spanX, item.spanY);
        }
    }

    /** 放到桌面第一个空格并显示 */
    void addToDesktop(ii item) {
        addToDesktop(item, 0);
    }

    /** 从第 startIdx 屏起放到空处并显示 */
    private void addToDesktop(dd item, int startIdx) {
        ArrayList<Long> screens = new ArrayList<Long>(workspace.screenOrder);
        int count = screens.size();
        LauncherModel.placeOnDesktop(this, item, startIdx, screens);
        ArrayList<Long> added = new ArrayList<Long>(screens.subList(count, screens.size()));
        if (!added.isEmpty()) {
            LauncherModel.a(this, screens);
        }
        ArrayList<dd> items = new ArrayList<dd>();
        items.add(item);
        a(added, new ArrayList<dd>(), items, null);
    }

    /** 拿掉一项的图标（桌面上的，或所在文件夹中的） */
    void removeItem(dd item) {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout layout = (CellLayout) workspace.getChildAt(i);
            for (int j = layout.getChildCount() - 1; j >= 0; j--) {
                View view = layout.getChildAt(j);
                if (view.getTag() == item) {
                    layout.removeView(view);
                } else if (view instanceof FolderIcon && ((FolderIcon) view).getFolderInfo().k == item.m) {
                    ((FolderIcon) view).getFolder().bindItems();
                    ((FolderIcon) view).update();
                }
            }
        }
    }

    /** 按当前数据刷新全部图标（名称、图标、是否冻结） */
    void refreshItems() {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout layout = (CellLayout) workspace.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                View view = layout.getChildAt(j);
                if (view instanceof FolderIcon) {
                    ((FolderIcon) view).getFolder().bindItems();
                    ((FolderIcon) view).update();
                } else if (view.getTag() instanceof ii) {
                    applyItem((TextView) view, (ii) view.getTag());
                }
            }
        }
    }

    static void styleIcon(TextView view) {
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setShadowLayer(2, 0, 1, Color.BLACK);
        int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
        view.setPadding(pad / 2, pad, pad / 2, 0);
        view.setCompoundDrawablePadding(pad / 2);
    }

    /** 快捷方式图标 */
    TextView createShortcut(ii item) {
        TextView view = new TextView(this);
        styleIcon(view);
        view.setTag(item);
        applyItem(view, item);
        return view;
    }

    private void applyItem(TextView view, ii item) {
        view.setText(item.v);
        int size = fw.a().i().a().a();
        Bitmap icon = item.icon != null ? item.icon : Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), icon);
        drawable.setBounds(0, 0, size, size);
        view.setCompoundDrawables(null, drawable, null, null);
        // 已冻结（停用）的应用半透明显示
        view.setAlpha(isEnabled(item.a.getComponent().getPackageName()) ? 1f : 0.5f);
    }

    private boolean isEnabled(String pkg) {
        try {
            return getPackageManager().getApplicationInfo(pkg, PackageManager.GET_DISABLED_COMPONENTS).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchBar) {
            Intent intent = new Intent(this, WidgetSearchActivity.class);
            if (searchBar.getHint() != null) {
                intent.putExtra("main_news_words", searchBar.getHint().toString());
            }
            startActivity(intent);
        } else if (v instanceof FolderIcon) {
            openFolder((FolderIcon) v);
        } else if (v.getTag() instanceof ii) {
            startItem((ii) v.getTag());
        }
    }

    /**
     * 启动应用。冻结（停用）的应用先唤醒，唤醒成功才启动；没装的默认应用打开其网页或开始下载。
     */
    void startItem(final ii item) {
        final String pkg = item.a.getComponent().getPackageName();
        try {
            if (!getPackageManager().getApplicationInfo(pkg, PackageManager.GET_DISABLED_COMPONENTS).enabled) {
                final FreezeRepository repository = LauncherFactory.getFreezeRepository(this, 2);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean woken = repository.isFrozen(Launcher.this, pkg);
                        SystemClock.sleep(200);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (woken) {
                                    startActivity(item.a);
                                } else {
                                    Toast.makeText(Launcher.this, R.string.freeze_error_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            } else {
                startActivity(item.a);
            }
        } catch (Exception e) {
            AppItem appItem = AppSourceFactory.getSource(this).findItem(pkg);
            if (appItem != null && appItem.getWebUrl() != null) {
                startActivity(new Intent().setClassName(this, "hello.mylauncher.MiniBrowserActivity").putExtra("url", appItem.getWebUrl()));
            } else if (appItem != null && appItem.getAppInfo() != null && MainActivity.downManager != null) {
                MainActivity.downManager.enqueueSingle(this, appItem.getAppInfo().toDownloadTask());
            } else {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof ii && !dragController.isDragging()) {
            workspace.dragView = v;
            startDrag(v, (ii) v.getTag(), workspace);
            return true;
        }
        return false;
    }

    /** 开始拖 view（所属项 item，来自 source） */
    void startDrag(View view, ii item, bf source) {
        int size = fw.a().i().a().a();
        Bitmap icon = item.icon != null ? item.icon : Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.setVisibility(View.INVISIBLE);
        dragController.startDrag(Bitmap.createScaledBitmap(icon, size, size, true), dragLayer.lastTouchX,
                dragLayer.lastTouchY, source, item);
    }
}
