/*
 * Activity that shows the freeze grid layout, loads AppInfo entries from the FreezeRepository that
 * LauncherFactory returns for argument 2, and logs how many were loaded, then logs each entry.
 */
package hello.mylauncher.freeze;

import android.os.Bundle;
import android.widget.GridView;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.AppInfo;

import java.util.List;

public class FreezeDropTargetActivity extends BaseActivity {
    private GridView gridView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_drop_target_main);

        gridView = (GridView) findViewById(R.id.gv_app);

        FreezeRepository factory = LauncherFactory.getFreezeRepository(this, 2);
        List<AppInfo> appInfoDisables = factory.loadItems(this);
        // A null list is logged as size 0.
        logMessage("appInfoDisables size = "+(appInfoDisables==null?0:appInfoDisables.size()));
        for (AppInfo item : appInfoDisables){
            logMessage("item ="+item);
        }

    }


}
