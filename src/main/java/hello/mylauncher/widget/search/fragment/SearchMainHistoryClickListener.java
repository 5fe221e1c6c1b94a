package hello.mylauncher.widget.search.fragment;

import android.view.View;

import hello.mylauncher.data.db.impl.SearchHistoryDao;
import hello.mylauncher.model.SearchHistoryItem;

import java.util.List;

class SearchMainHistoryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // The DAO is created lazily on the first clear.
        if (fragment.searchConfig == null) {
            fragment.searchConfig = new SearchHistoryDao(fragment.getActivity());
        }
        List<SearchHistoryItem> list = fragment.searchConfig.queryAll();
        if (list != null) {
            // Rows are deleted one by one by id. A null result from queryAll deletes nothing, but
            // the adapter is still refreshed.
            for (SearchHistoryItem item : list) {
                fragment.searchConfig.deleteById(item.getId());
            }
        }
        fragment.historyAdapter.refresh();
    }

    final SearchMainFragment fragment;

    SearchMainHistoryClickListener(SearchMainFragment fragment) {
        this.fragment = fragment;
    }

}
