/*
 * Lays the launcher's folders out side by side as swipeable pages, followed by two extra pages for
 * recently used apps and for all apps. setup must run first, since it stores the launcher,
 * workspace, model, drag controller and drop-target manager and creates the title and folder
 * lists. open then rebuilds the pages from the workspace's folder icons, and close tears them down
 * again. The pageTitles and folders lists stay index-aligned with the child pages, and folders
 * holds null for the two extra pages, so selectPage, showRenameDialog and the page indicator all
 * address a page by one position.
 */
package hello.mylauncher.classification;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Folder;
import com.android.launcher3.FolderEditText;
import com.android.launcher3.FolderIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.PagedView;
import com.android.launcher3.SmoothPagedView;
import com.android.launcher3.Workspace;
import com.android.launcher3.ay;
import com.android.launcher3.bj;
import com.android.launcher3.cm;
import com.android.launcher3.cx;
import com.android.launcher3.ii;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.apprecord.view.AllAppView;
import hello.mylauncher.apprecord.view.RecentlyAppView;
import hello.mylauncher.classification.view.PageIndicate;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 文件夹的左右滑动， 黑洞页
 */
public class FolderWorkspace extends SmoothPagedView implements View.OnLongClickListener, PagedView.b_2 {

    private cx dragController = null;
    private Launcher launcher = null;
    private Workspace workspace = null;
    private LauncherModel launcherModel = null;
    private HashMap<Long, cm> folderInfoMap = null;
    private ay dropTargetManager = null;

    /**
     * Looked up from the launcher layout on each open; it is hidden during open and shown 200 ms
     * later by ShowIndicatorRunnable.
     */
    PageIndicate pageIndicator = null;

    /**
     * One title per page, in the same order as the child views; cleared by close.
     */
    private List<String> pageTitles = null;
    /**
     * One entry per page in page order: a Folder for each folder page and null for the
     * recently-used and all-apps pages at the end. It is package-visible so the select runnables
     * can read its size.
     */
    List<Folder> folders = null;

    /**
     * Position last passed to selectPage; a_ compares against it so that switching to the page
     * already selected does nothing.
     */
    private int currentPage = 0;

    /**
     * Rename overlay that showRenameDialog adds to the parent view; close removes it from the
     * parent if this is still set.
     */
    View renameView = null;

    private ViewPager.OnPageChangeListener pageChangeListener = null;

    AllAppView allAppView = null;
    RecentlyAppView recentlyAppView = null;


    /**
     * True between open and close; read by isOpen.
     */
    private boolean opened = false;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//分类刷新时不拦截横向滑动
        // The flag is read from preferences on every touch event and defaults to false, so paging
        // works normally when it was never written.
        boolean is_refresh = PreferenceUtils.getBoolean(getContext(), "classification_is_refresh", false);
        System.out.println("   分类横向滑动拦不拦截啊 分类是否在刷新  " + "classification_is_refresh" + "：" + is_refresh);
        return is_refresh ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public int getCurrentPage() {
        return super.getCurrentPage();
    }

    public FolderWorkspace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FolderWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 初始化
     */
    public void setup(Launcher launcher, Workspace workspace, LauncherModel launcherModel,
                      cx dragController, ay dropTargetManager) {
        this.launcher = launcher;
        this.workspace = workspace;
        this.launcherModel = launcherModel;
        this.dragController = dragController;
        folderInfoMap = this.launcherModel.l();
        this.dropTargetManager = dropTargetManager;
        ad = false;

        // The lists are created only here, so open, close and selectPage all depend on setup
        // having run.
        pageTitles = new ArrayList<>();
        folders = new ArrayList<>();

        // A long press on the workspace itself closes it; see onLongClick.
        setOnLongClickListener(this);

    }

    /**
     * Shows one page per non-empty folder, sorted by FolderIconComparator, then the recently-used
     * and all-apps pages, and scrolls to the page of folderIcon. If folderIcon is not in the list,
     * page 0 is selected. If no folder icons are left once empty ones are removed, no pages are
     * added at all, not even the two extra ones, and no page is selected.
     */
    public void open(FolderIcon folderIcon) {


        opened = true;
        pageIndicator = (PageIndicate) launcher.findViewById(R.id.fw_page_indicator);
        pageIndicator.setFolderWorkspace(this);

        n();
        // The indicator stays hidden until ShowIndicatorRunnable shows it 200 ms after the pages
        // are built.
        pageIndicator.setVisibility(View.GONE);


        setVisibility(VISIBLE);
        List<FolderIcon> folderIcons = workspace.getListFolderIcon();

        // Empty folders are taken out of the list and deleted from the launcher before sorting, so
        // they never get a page.
        removeEmptyFolders(folderIcons);
        Collections.sort(folderIcons, new FolderIconComparator(this));

        int selectIndex = 0; //进入分类的 默认选中页

        if (folderIcons != null && folderIcons.size() > 0) {
            for (int i = 0; i < folderIcons.size(); i++) {
                FolderIcon icon = folderIcons.get(i);
                // Example: if folderIcon sorts third, selectIndex becomes 2 and page 2 is shown.
                if (folderIcon == icon) {
                    selectIndex = i;
                }
                addFolderPage(icon);
            }
            // Special pages go after every folder page, so their indices are size-2 and size-1 in
            // folders.
            addSpecialPages();
            // Titles are handed over only after every page has added its own, so the tabs match
            // the page order.
            pageIndicator.setTitle(pageTitles);
            // Page switch callbacks from the base view then arrive in a_ and c.
            setPageSwitchListener(this);
            // Opens the folder at selectIndex and passes it to the drop-target manager; the next
            // call moves the pager there.
            selectPage(selectIndex);
            a(selectIndex, 0, true);//滑动到选中页
            pageIndicator.postDelayed(new ShowIndicatorRunnable(this), 200);

        }
        log("openFolderWorkspace  slectIndex = " + selectIndex);
    }


    /**
     * 移除空的Folder
     */
    private void removeEmptyFolders(List<FolderIcon> folderIcons) {
        // The iterator allows entries to be removed while the list is walked.
        Iterator<FolderIcon> iterator = folderIcons.iterator();
        while (iterator.hasNext()) {
            FolderIcon folderIcon = iterator.next();
            ArrayList<ii> items = folderIcon.getFolderInfo().d();
            // A folder counts as empty when the item list from d() is null or has no entries.
            if (items == null || items.size() == 0) {
                iterator.remove();
                cm folderInfo = folderIcon.getFolderInfo();
                // The cell layout is looked up from m and n before the icon is removed from it;
                // the icon is also handed to dropTargetManager.b when it is a bj.
                CellLayout cellLayout = launcher.a(folderInfo.m, folderInfo.n);
                LauncherModel.b(launcher, folderIcon.getFolderInfo());
                cellLayout.removeView(folderIcon);
                if (folderIcon instanceof bj) {
                    dropTargetManager.b((bj) folderIcon);
                }
                launcher.a(folderInfo);
            }
        }
    }


    /**
     * Appends the recently-used page and then the all-apps page, each filling the workspace (-1 is
     * MATCH_PARENT). It adds matching titles and two null folder entries so that the lists stay
     * aligned with the child views.
     */
    private void addSpecialPages() {
        pageTitles.add(getResources().getString(R.string.app_recently_app));
        recentlyAppView = RecentlyAppView.inflate3(getContext());
        addView(recentlyAppView, -1, -1);

        pageTitles.add(getResources().getString(R.string.app_all_app));
        allAppView = AllAppView.inflate2(getContext());
        addView(allAppView, -1, -1);

        folders.add(null);
        folders.add(null);

        // Content for these pages loads 200 ms later through RefreshPagesRunnable rather than
        // during open.
        postDelayed(new RefreshPagesRunnable(this), 200);
    }


    /**
     * Moves a folder's view out of whatever holds it into this workspace as a full-size page, and
     * records its title.
     */
    private void addFolderPage(FolderIcon folderIcon) {
        Folder folder = folderIcon.getFolder();
        folder.setFolderWorkspace(this);

        cm folderInfo = folder.c;
        // Every new page starts with b false; selectPage sets it true only on the chosen folder.
        folderInfo.b = false;
        folder.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // Each folder is passed to the drop-target manager when it is added; the next selectPage
        // removes Folder targets from the manager's list again.
        dropTargetManager.a(folder);
        //先将 folder 在container 脱离出来
        if (folder.getParent() != null) {
            // A view can have only one parent, so it must be detached before addView. A CellLayout
            // parent detaches it through its own a method, and a previous FolderWorkspace does so
            // through removeView.
            if (folder.getParent() instanceof CellLayout) {
                CellLayout p = (CellLayout) folder.getParent();
                p.a(this, folder);
            } else if (folder.getParent() instanceof FolderWorkspace) {
                ((FolderWorkspace) folder.getParent()).removeView(folder);
            }
        }
        addView(folder, -1, -1);
        String title = folderInfo.v.toString();

        // An empty title is replaced with the folder_name resource, so every tab has text.
        if (title == null || title.equals("")) {
            title = getContext().getResources().getString(R.string.folder_name);
        }
        pageTitles.add(title);
        folders.add(folder);
        log(" folder.pageTitle :" + title);
    }


    @Override
    public void f() {

    }

    @Override
    public void c(int currentPage, boolean finalSnap) {
        // Keeps the indicator tab in step with the page the base view reports.
        pageIndicator.selectTab(currentPage);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Every scroll step is forwarded to the listener from setOnPageChangeListener, always with
        // zero values, so the listener gets only the signal that scrolling happened.
        pageChangeListener.onPageScrolled(0, 0, 0);
    }

    /**
     * Undoes open; it can run again on the next open because both lists are emptied and all child
     * views are removed.
     */
    public void close() {
        setVisibility(View.GONE);
        pageTitles.clear();
        pageIndicator.clearTabs();
        pageIndicator.setVisibility(View.GONE);
        opened = false;

        // Null entries stand for the two special pages and are skipped; each real folder runs b
        // and l and is handed to dropTargetManager.b.
        for (Folder item : folders) {
            if (item != null) {
                item.b();
                item.l();
                dropTargetManager.b((bj) item);
            }
        }

        folders.clear();

        // The special views are released and dropped before removeAllViews, so the next open
        // inflates fresh ones.
        if (allAppView != null) {
            allAppView.releaseResources();
            allAppView = null;
        }
        if (recentlyAppView != null) {
            recentlyAppView.onPause();
            recentlyAppView = null;
        }


        removeAllViews();
        // Removes the rename overlay from the parent while showRenameDialog's reference to it is
        // still set.
        if (renameView != null) {
            ((ViewGroup) this.getParent()).removeView(renameView);
        }
        // MainActivity.instance may be null, so it is checked before being notified.
        if (hello.mylauncher.MainActivity.instance != null) {
            hello.mylauncher.MainActivity.instance.onFolderWorkspaceClosed();
        }
        log("closeFolderWorkspace");
    }

    @Override
    public boolean onLongClick(View v) {
        // Any long press closes the workspace; returning false reports the event as not consumed.
        close();
        return false;
    }

    @Override
    public void a_(View v, int currentPage) {//切换页面
        // Skips re-selecting when the base view reports the page already selected, so the folder
        // is not reopened.
        if (this.currentPage != currentPage) {
            selectPage(currentPage);
        }
    }

    /**
     * Resets every folder page before a new selection. Folders whose a equals 100 get refresh
     * turned off, every b flag is cleared, and each Folder is removed from the list returned by
     * dropTargetManager.f(). Nothing happens when folders is empty.
     */
    private void removeFolderDropTargets() {
        if (folders != null && folders.size() > 0) {
            int len = folders.size();
            for (int i = 0; i < len; i++) {
                Folder item = folders.get(i);
                if (item != null) {
                    cm folderInfo = item.c;
                    if (folderInfo.a == 100) {
                        item.setRefreshEnabled(false);
                    }
                    if (folderInfo.b) {
                        folderInfo.b = false;
                    }
                }

            }

            List<bj> list = dropTargetManager.f();
            if (list != null && list.size() > 0) {
                Iterator<bj> iterator = list.iterator();
                while (iterator.hasNext()) {
                    bj dropTarget = iterator.next();
                    // Only Folder targets are removed through the iterator; other bj targets stay
                    // in the list.
                    if (dropTarget instanceof Folder) {
                        iterator.remove();
                        log("remove  dropTarget ");
                    }

                }
            }
        }
    }

    public void selectPage(int position) { //选中页

        // All folders are cleared first, so at most one folder in the list has b set after each
        // call.
        removeFolderDropTargets();

        currentPage = position;
        pageIndicator.selectTab(position);

        // Special pages hold null, and positions beyond the list have no entry, so those cases
        // only move the tab. A folder page is marked, runs k, is opened on a later UI pass by
        // OpenFolderRunnable and is passed to dropTargetManager.a.
        if (folders != null && folders.size() > 0 && folders.size() > position && folders.get(position) != null) {
            Folder folder = folders.get(position);
            folder.c.b = true;
            folder.k();
            post(new OpenFolderRunnable(this, folder));

            folder.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            dropTargetManager.a(folder);
            log("select  currentPosition " + currentPage + " item  " + folder);
        }
    }


    public void selectLastPageDelayed() {
        // After 500 ms, SelectLastPageRunnable passes the last index, the all-apps page, to n.
        postDelayed(new SelectLastPageRunnable(this), 500);
    }


    public void selectSecondLastPageDelayed() {
        // After 500 ms, SelectSecondLastPageRunnable passes the second-to-last index, the
        // recently-used page, to n.
        postDelayed(new SelectSecondLastPageRunnable(this), 500);
    }

    public List<Folder> getFolderList() {
        // Returns the live list, including the null entries of the special pages.
        return folders;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Must be set before the view scrolls, since computeScroll calls it directly.
        pageChangeListener = listener;
    }

    /**
     * Shows a rename overlay for the folder at position, which must be a valid index into folders;
     * special pages are null and do nothing. The field is prefilled with the folder's current name
     * from h, with the cursor at the end, and both the keyboard action and a tap on the overlay go
     * through applyRename.
     */
    public void showRenameDialog(int position) {
        if (folders.get(position) != null) {
            Folder folder = folders.get(position);

            FolderEditText editText = (FolderEditText) folder.getEditTextRegion();

            // Inflated without a parent and added to this view's parent, so it covers the
            // workspace without becoming one of the pages.
            renameView = View.inflate(getContext(), R.layout.folder_workspace_rename, null);
            ViewGroup group = (ViewGroup) getParent();
            group.addView(renameView);

            EditText edit = (EditText) renameView.findViewById(R.id.edit_rename);
            edit.setText(folder.h.getText());
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edit.setOnEditorActionListener(new RenameEditorActionListener(this, group, edit, editText, folder, position));
            edit.setSelection(edit.getText().length());
            edit.setSelectAllOnFocus(true);

            AndroidUtils.requestFocusOn(edit);
            AndroidUtils.showSoftInput2(edit, getContext());

            renameView.setOnClickListener(new RenameClickListener(this, group, edit, editText, folder, position));
        }
    }

    /**
     * Always removes the overlay. Only for a non-empty name does it copy the text into the
     * folder's own edit text, call folder.a(true), update the indicator tab at position, hide the
     * keyboard and record a classify_update statistics event, so an empty name closes the overlay
     * without renaming.
     */
    void applyRename(ViewGroup group, EditText edit, FolderEditText editText, Folder folder, int position) {
        group.removeView(renameView);
        if (edit.getText() != null && edit.getText().toString().length() > 0) {
            editText.setText(edit.getText());
            folder.a(true);
            log("rename  " + edit.getText());

            pageIndicator.selectTab(position);
            pageIndicator.setTagTextView(position, edit.getText().toString());

            AndroidUtils.hideSoftInput(workspace, getContext());

            com.baidu.mobstat.e.a(getContext(), "classify_update", "eventLabel");
        }

    }

    /**
     * Both indicator methods do nothing before the first open, while pageIndicator is still null.
     */
    public void showPageIndicator() {
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hidePageIndicator() {
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    public boolean isOpen() {
        return opened;
    }


    private void log(String infor) {
        // Writes to standard output rather than through Logger.
        System.out.println(infor);
    }


}
