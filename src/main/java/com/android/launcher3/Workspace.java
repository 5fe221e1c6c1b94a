package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hello.mylauncher.classification.FolderWorkspace;

/**
 * 桌面：每屏一个 CellLayout，可左右翻页。也是拖拽源。
 */
public class Workspace extends PagedView implements bf {
    Launcher launcher;
    final ArrayList<Long> screenOrder = new ArrayList<Long>();
    private final HashMap<Long, CellLayout> screens = new HashMap<Long, CellLayout>();
    /** 正被拖走的图标 */
    View dragView;
    private boolean deferDropCompletion;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    CellLayout addScreen(long screenId) {
        DeviceProfile grid = fw.a().i().a();
        CellLayout layout = new CellLayout(getContext(), grid.numColumns, grid.numRows, 0);
        screens.put(screenId, layout);
        screenOrder.add(screenId);
        addView(layout);
        return layout;
    }

    CellLayout getScreenWithId(long screenId) {
        return screens.get(screenId);
    }

    void removeAllScreens() {
        removeAllViews();
        screens.clear();
        screenOrder.clear();
    }

    /** 桌面上的全部文件夹图标 */
    public List<FolderIcon> getListFolderIcon() {
        List<FolderIcon> icons = new ArrayList<FolderIcon>();
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                if (layout.getChildAt(j) instanceof FolderIcon) {
                    icons.add((FolderIcon) layout.getChildAt(j));
                }
            }
        }
        return icons;
    }

    /** 分类页打开时，当前页的文件夹 */
    public Folder getOpenFolder() {
        FolderWorkspace folderWorkspace = launcher.getFolderWorkspace();
        if (folderWorkspace.isOpen()) {
            List<Folder> folders = folderWorkspace.getFolderList();
            int page = folderWorkspace.getCurrentPage();
            if (folders != null && page < folders.size()) {
                return folders.get(page);
            }
        }
        return null;
    }

    /** 投放目标在播放动画，推迟完成拖拽 */
    public void au() {
        deferDropCompletion = true;
    }

    /** 完成推迟的拖拽：成功时图标已去别处，否则放回原处 */
    public void c(boolean success) {
        deferDropCompletion = false;
        if (dragView != null) {
            if (success) {
                ((CellLayout) dragView.getParent()).removeView(dragView);
            } else {
                dragView.setVisibility(View.VISIBLE);
            }
            dragView = null;
        }
    }

    /** 冻结/解冻后完成拖拽并刷新图标 */
    public void av() {
        c(false);
        launcher.refreshItems();
    }

    /** 换主题后重新加载图标 */
    public void O() {
        launcher.getModel().startLoader(launcher);
    }

    @Override
    public void onDropCompleted(bj.b_2 d, boolean success) {
        if (!deferDropCompletion) {
            c(success);
        }
    }
}
