/*
 * Holds one titled section of the all-apps list: its apps, its grid adapter and the pixel height
 * that grid needs.
 */
package hello.mylauncher.apprecord;

import hello.mylauncher.R;
import com.android.launcher3.AppInfo;

import java.util.List;

public class FolderItem {
    private String title;
    private int columns = 4;
    private AppGridAdapter adapter;
    private int itemHeight = 0;
    private int height;
    private List<AppInfo> apps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AppGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Height is recomputed only for a non-null adapter and stays 0 until one is set. Rows round up
     * over 4 columns with 20 px between rows: 10 apps and a 200 px cell give 3 rows, 3 × 200 + 2 ×
     * 20 = 640. No apps give 0 rows and -20.
     */
    public void setAdapter(AppGridAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            this.itemHeight = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.all_app_grid_heith);
            int size = adapter.getCount();
            int rows = size / columns;
            if (size % columns > 0) {
                rows++;
            }
            this.height = rows * itemHeight + (rows - 1) * 20;
        }
    }

    public int getHeight() {
        return height;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }
}
