/*
 * Declares loading of DownloadInfo results, either generally or for a given AppInfo, with a count
 * argument; the callback receives the list plus a success flag.
 */
package hello.mylauncher.business.api;

import android.content.Context;

import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;

import java.util.List;

public interface ResultLoader {

    void loadResults(Context context, int count, ResultCallback callback);

    void loadResultsFor(Context context, AppInfo query, int count, ResultCallback callback);

    interface ResultCallback {
        void onResults(List<DownloadInfo> resultList, boolean success);
    }
}
