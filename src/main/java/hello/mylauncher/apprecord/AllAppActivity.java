/*
 * Shows every installed app, first by handing off to the launcher's folder workspace and otherwise
 * as its own screen. onCreate tries loadAppsFromWorkspace, which uses the shared
 * MainActivity.instance to select a workspace page and then finishes this activity. When that
 * handoff fails, initLoadingView attaches a loading view and posts an AllAppLoader 500 ms later to
 * fill the AllAppView. finish releases the view and nulls allAppView, so a loader that runs after
 * finishing does nothing.
 */
package hello.mylauncher.apprecord;

import android.os.Bundle;
import android.view.View;

import com.android.launcher3.FolderIcon;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.apprecord.view.AllAppView;
import hello.mylauncher.classification.FolderWorkspace;
import hello.mylauncher.util.view.LoadingView;

import java.util.List;

public class AllAppActivity extends BaseActivity {
    AllAppView allAppView = null;
    private LoadingView loadingView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app_main);

        // A false result means the workspace could not be used, so the activity stays open and
        // loads the list itself.
        if (!loadAppsFromWorkspace()) {
            setContentView(R.layout.activity_all_app_main);
            initLoadingView();
        }
    }

    /**
     * Any exception, including one from a null MainActivity.instance, is caught and reported as
     * false, which sends onCreate to the fallback screen. On success both branches end by
     * finishing the activity.
     */
    private boolean loadAppsFromWorkspace() {
        try {
            MainActivity main = MainActivity.instance;
            FolderWorkspace folderWorkspace = main.getFolderWorkspace();
            if (folderWorkspace.isOpen()) {
                folderWorkspace.selectLastPageDelayed();
            } else {
                List<FolderIcon> listFolderIcon = main.getWorkspace().getListFolderIcon();
                if (listFolderIcon == null) {
                    System.out.println("  全部应用  listFolderIcon  null~");
                    return false;
                }
                if (listFolderIcon.size() > 1) {
                    System.out.println("  全部应用  listFolderIcon   > 1) listFolderIcon.size()~" + listFolderIcon.size());
                    main.prepareAllAppsFolder(listFolderIcon.get(listFolderIcon.size() - 1));
                }

                // With n folder icons this selects page n + 1, e.g. 3 icons give page 4.
                folderWorkspace.setCurrentPage(listFolderIcon.size() + 2 - 1);
                folderWorkspace.n(listFolderIcon.size() + 2 - 1);
            }
            closeActivity();
            return true;
        } catch (Exception e) {
            System.out.println("  全部应用  报错了~");
            e.printStackTrace();
            return false;
        }


    }

    private void initLoadingView() {
        try {
            allAppView = (AllAppView) findViewById(R.id.content);
            loadingView = (LoadingView) View.inflate(this, R.layout.loading_view, null);
            allAppView.setLoadView(loadingView);
            blur(allAppView, null);
            // The loader runs 500 ms later on the activity's handler; if finish has run by then it
            // finds allAppView null and loads nothing.
            getHanlder().postDelayed(new AllAppLoader(this), 500);

        } catch (Exception e) {
            e.printStackTrace();
            closeActivity();
        }
    }

    public void closeActivity() {
        finish();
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
    public void finish() {
        if (allAppView != null) {
            allAppView.clearAnimation();
            allAppView.releaseResources();
            allAppView = null;
            loadingView = null;
        }
        super.finish();
    }

}
