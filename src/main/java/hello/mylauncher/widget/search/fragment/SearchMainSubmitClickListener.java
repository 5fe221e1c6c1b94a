/*
 * Submit button handler for the main search. Empty input leaves search through exitSearch. Any
 * other text starts a search and is recorded in the usage store as a history entry stamped with
 * the current time in milliseconds.
 */
package hello.mylauncher.widget.search.fragment;

import android.text.TextUtils;
import android.view.View;

import hello.mylauncher.business.api.UsageStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.SearchHistoryItem;

import java.util.List;

class SearchMainSubmitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        String keyword = fragment.searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            fragment.exitSearch();
        } else {
            fragment.startSearchInActivity(keyword);
            UsageStore store = LauncherFactory.getUsageStore(fragment.context);
            long time = System.currentTimeMillis();
            SearchHistoryItem usage = new SearchHistoryItem(-1, 0, "" + time, keyword);
            // 移除最后一条
            List<SearchHistoryItem> list = store.loadUsage();
            // Once the stored list holds ten or more entries, the tenth one (index 9) gets delete
            // flag 1 and is passed to getCountFor before the new entry is added.
            if (list != null && list.size() > 9) {
                SearchHistoryItem item = list.get(9);
                item.setDeleteFlag(1);
                store.getCountFor(item);
            }
            store.addUsage(new SearchHistoryItem[]{usage});
        }
    }

    final SearchMainFragment fragment;

    SearchMainSubmitClickListener(SearchMainFragment fragment) {
        this.fragment = fragment;
    }
}
