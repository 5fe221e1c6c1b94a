/*
 * Takes loaded download results for AppOperationActivity, keeps only the first as matchedApp and
 * posts MainActivityRefresh to the activity's handler. A null or empty list changes nothing, and
 * the boolean flag is not read.
 */
package hello.mylauncher.modelgestures;

import hello.mylauncher.business.api.ResultLoader;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

class LoadResultCallback
    implements ResultLoader.ResultCallback
{

    final AppOperationActivity activity;

    LoadResultCallback(AppOperationActivity appoperationactivity)
    {
        activity = appoperationactivity;
    }

    @Override
    public void onResults(List<DownloadInfo> list, boolean flag)
    {
        if (list != null && list.size() > 0)
        {
            activity.matchedApp = list.get(0);
            activity.getHanlder().post(new MainActivityRefresh(this));
        }
    }
}
