/*
 * Decides whether to look up an app that matches a search keyword and, if so, asks the search data
 * service for it; the fragment submits it to the task executor. It refreshes the fragment's
 * installed-app list and stops when any installed app's name equals the keyword exactly. It also
 * stops when the keyword appears in the ignore file. Otherwise it starts a name search whose
 * results arrive at the fragment's handler. It writes the fragment's shared installedApps and
 * appDownloader fields.
 */
package hello.mylauncher.widget.search.fragment;

import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.loader.ItemSource;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.FileManager;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.widget.SearchDataService;

/**
 * Looks up an app for the keyword unless it is already installed or on the ignore list.
 */
class IgnoredAppCheckTask implements Runnable {
    final SearchWebFragment fragment;
    final String keyword;

    IgnoredAppCheckTask(SearchWebFragment searchWebFragment, String str) {
        this.fragment = searchWebFragment;
        this.keyword = str;
    }

    @Override
    public void run() {
        ItemSource appProvider = ApiFactory
                .getAppInfoProvider();
        // Overwrites the fragment's list, which showAppDialog then reuses instead of loading its
        // own.
        fragment.installedApps = appProvider.getItems(fragment.context);
        for (AppInfo appInfo : fragment.installedApps) {
            String appName = appInfo.getAppName();
            // The match is exact and case-sensitive; a keyword equal to an installed app's name
            // ends the task with no lookup.
            if (appName.equals(this.keyword)) {
                return;
            }
        }

        byte readBytes[] = FileManager.getInstance().readBytes(
                StoragePaths.WIDGET_IGNORE_APP_DIR,
                "ignoreapp.text");
        // A missing or empty ignore file skips this check rather than ending the task.
        if ((readBytes != null) && (readBytes.length > 0)) {
            // Entries are stored as one string joined by a fixed separator, and each piece is
            // compared whole against the keyword.
            String apps[] = new String(readBytes)
                    .split("######");
            for (int index = 0; index < apps.length; index++) {
                if (apps[index].equals(keyword)) {
                    return;
                }
            }
        }

        // Created lazily and kept on the fragment, so WebPageClient reuses the same instance for
        // its download lookups.
        if (fragment.appDownloader == null) {
            fragment.appDownloader = new SearchDataService();
        }
        // Results come back as messages to the fragment's handler, not as a return value.
        fragment.appDownloader.searchByName(fragment.handler, this.keyword);
    }
}
