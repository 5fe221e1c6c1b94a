/*
 * Shows recently used apps, preferably by selecting a folder workspace page and finishing at once.
 * The RecentlyAppView is inflated and set as content before that attempt, so when the handoff
 * fails it is already on screen; it is then reloaded and a click on it finishes the activity.
 * onDestroy calls the view's onPause and drops the reference.
 */
package hello.mylauncher.apprecord;

import android.os.Bundle;

import com.android.launcher3.FolderIcon;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.apprecord.view.RecentlyAppView;
import hello.mylauncher.classification.FolderWorkspace;

import java.util.List;

public class RecentlyAppActivity extends BaseActivity {
    private RecentlyAppView recentAppView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentAppView = RecentlyAppView.inflate3(this);
        setContentView(recentAppView);
        if (!loadRecentApps()) {
            System.out.println(" 最近使用 打开分类失败 ");
            // If reloading throws, the activity finishes instead of staying open.
            try {
                recentAppView.reload();
                System.out.println(" 最近使用 数据加载中~基本完毕 ");
                recentAppView.setOnClickListener(new FinishOnClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

    }

    /**
     * Returns false on a null folder list or any exception, such as one from a null
     * MainActivity.instance; on success it finishes the activity before onCreate returns.
     */
    private boolean loadRecentApps() {
        try {
            MainActivity main = MainActivity.instance;
            FolderWorkspace folderWorkspace = main.getFolderWorkspace();
            if (folderWorkspace.isOpen()) {
                folderWorkspace.selectSecondLastPageDelayed();
            } else {

                List<FolderIcon> listFolderIcon = main.getWorkspace().getListFolderIcon();
                if (listFolderIcon == null) {
                    System.out.println("  最近使用  listFolderIcon  null~");
                    return false;
                }
                // With at most one icon no folder is prepared, but the page is still set.
                if (listFolderIcon.size() > 1) {
                    System.out.println("  最近使用  listFolderIcon  listFolderIcon.size()~:" + listFolderIcon.size());
                    main.prepareRecentAppsFolder(listFolderIcon.get(listFolderIcon.size() - 1));
                }

                // With n folder icons this selects page n, one before the page AllAppActivity
                // selects: 3 icons give page 3.
                folderWorkspace.setCurrentPage(listFolderIcon.size() + 2 - 2);
                folderWorkspace.n(listFolderIcon.size() + 2 - 2);
            }
            finish();
            return true;
        } catch (Exception e) {
            System.out.println("  最近使用出错了~");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recentAppView != null) {
            recentAppView.onPause();
            recentAppView = null;
        }
    }
}
