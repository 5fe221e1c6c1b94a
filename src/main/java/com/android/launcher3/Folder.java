package com.android.launcher3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import hello.mylauncher.R;
import hello.mylauncher.classification.FolderWorkspace;
import hello.mylauncher.classification.view.RecommendLoader;
import hello.mylauncher.util.view.MyGridView;

/**
 * 文件夹的内容页（在分类页 FolderWorkspace 中显示）：应用图标，下方为推荐应用，下拉加载更多推荐。
 * 既是拖拽源，也是投放目标（放回本页即取消拖拽）。
 */
public class Folder extends LinearLayout implements bf, bj, View.OnClickListener, View.OnLongClickListener {
    public cm c;
    /** 正被拖出的项 */
    public ii f;
    /** 文件夹名 */
    public FolderEditText h;
    /** 用户点过推荐列表 */
    public boolean i;
    private final Launcher launcher;
    private final FolderIcon folderIcon;
    private final CellLayout content;
    private final PullToRefreshScrollView scrollView;
    private final MyGridView recommendGrid;
    private final RecommendLoader recommendLoader;
    private FolderWorkspace folderWorkspace;
    private View dragView;
    private boolean deferDropCompletion;

    Folder(Launcher launcher, FolderIcon folderIcon, cm info) {
        super(launcher);
        this.launcher = launcher;
        this.folderIcon = folderIcon;
        c = info;
        setOrientation(VERTICAL);
        h = new FolderEditText(launcher, null);
        h.setText(info.v);
        h.setVisibility(GONE);
        addView(h);
        DeviceProfile grid = fw.a().i().a();
        content = new CellLayout(launcher, grid.numColumns, 0, grid.a() * 2);
        recommendGrid = new MyGridView(launcher);
        recommendGrid.setId(R.id.gv_recommend);
        recommendGrid.setNumColumns(grid.numColumns);
        recommendGrid.setScroll(false); // 在滚动视图中，显示全部行
        recommendGrid.setVisibility(GONE);
        LinearLayout column = new LinearLayout(launcher);
        column.setId(R.id.layout_content);
        column.setOrientation(VERTICAL);
        column.addView(content);
        column.addView(recommendGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView = new PullToRefreshScrollView(launcher);
        scrollView.getRefreshableView().addView(column);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        recommendLoader = new RecommendLoader(this, launcher, scrollView);
        bindItems();
    }

    public cm getInfo() {
        return c;
    }

    public FolderIcon getFolderIcon() {
        return folderIcon;
    }

    public View getEditTextRegion() {
        return h;
    }

    public void setFolderWorkspace(FolderWorkspace folderWorkspace) {
        this.folderWorkspace = folderWorkspace;
    }

    /** 是否可下拉加载推荐 */
    public void setRefreshEnabled(boolean enabled) {
        scrollView.setPullToRefreshEnabled(enabled);
    }

    /** 改名结束：commit 为 true 时保存新名称 */
    public void a(boolean commit) {
        if (commit) {
            c.v = h.getText().toString();
            LauncherModel.updateTitle(c);
            folderIcon.update();
        }
    }

    /** 按文件夹内容重建图标 */
    void bindItems() {
        content.removeAllViews();
        int columns = fw.a().i().a().numColumns;
        for (int n = 0; n < c.contents.size(); n++) {
            View view = launcher.createShortcut(c.contents.get(n));
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            content.addItemView(view, n % columns, n / columns, 1, 1);
        }
    }

    /** 准备打开 */
    public void k() {
        bindItems();
    }

    /** 打开：加载推荐 */
    public void q() {
        recommendLoader.load();
    }

    /** 关闭 */
    public void b() {
        recommendLoader.reset();
        recommendGrid.setVisibility(GONE);
    }

    /** 从父布局上拿下 */
    public void l() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** 投放目标在播放动画，推迟完成拖拽 */
    public void o() {
        deferDropCompletion = true;
    }

    /** 完成推迟的拖拽：成功时该项已移出文件夹，否则放回 */
    public void b(boolean success) {
        deferDropCompletion = false;
        if (success && f != null) {
            c.contents.remove(f);
        }
        if (dragView != null) {
            dragView.setVisibility(VISIBLE);
            dragView = null;
        }
        bindItems();
        folderIcon.update();
    }

    /** 暂无推荐 */
    public void e() {
        recommendGrid.setVisibility(GONE);
    }

    /** 显示推荐 */
    public void f() {
        recommendGrid.setVisibility(VISIBLE);
    }

    /** 不显示推荐 */
    public void g() {
        recommendGrid.setVisibility(GONE);
        setRefreshEnabled(false);
    }

    @Override
    public void onClick(View v) {
        launcher.startItem((ii) v.getTag());
    }

    @Override
    public boolean onLongClick(View v) {
        f = (ii) v.getTag();
        dragView = v;
        launcher.startDrag(v, f, this);
        return true;
    }

    @Override
    public void onDropCompleted(bj.b_2 d, boolean success) {
        if (!deferDropCompletion) {
            b(success);
        }
    }

    /** 放回本页：不接受，即取消拖拽 */
    @Override
    public boolean a(bj.b_2 d) {
        return false;
    }

    @Override
    public void b(bj.b_2 d) {
    }

    @Override
    public void c(bj.b_2 d) {
    }

    @Override
    public void d(bj.b_2 d) {
    }

    @Override
    public void e(bj.b_2 d) {
    }
}
