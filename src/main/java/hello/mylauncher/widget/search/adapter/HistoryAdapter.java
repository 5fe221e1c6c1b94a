/*
 * Adapter for search history. refresh loads every record from a SearchHistoryDao created on first
 * use, copies them into its own list, reports the count to the owning fragment and notifies the
 * list. Each row shows the record text. Tapping the ripple area searches for it through
 * HistoryClickListener. The delete button goes to HistoryDeleteListener, which uses records and
 * store directly.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadClipDao;
import hello.mylauncher.data.db.impl.SearchHistoryDao;
import hello.mylauncher.model.SearchHistoryItem;
import com.balysv.materialripple.MaterialRippleLayout;
import hello.mylauncher.widget.search.fragment.SearchMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索历史记录的适配器
 */
public class HistoryAdapter extends BaseAdapter {

    Context context;

    List<SearchHistoryItem> records;

    // 历史记录存取对象
    NotepadClipDao store;

    private final SearchMainFragment fragment;

    public HistoryAdapter(Context context, SearchMainFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        refresh();
    }

    public void refresh() {
        // Created on the first refresh and reused afterwards, so later refreshes query the same
        // DAO.
        if (store == null) {
            store = new SearchHistoryDao(context);
        }
        List<SearchHistoryItem> records = store.queryAll();
        if (this.records != null) {
            this.records.clear();
        } else {
            this.records = new ArrayList<SearchHistoryItem>();
        }
        if (records != null && records.size() > 0) {
            this.records.addAll(records);
        }
        // After the copy the list is never null, so this reports 0 for an empty result and the
        // size otherwise. When fragment is null, nothing is reported.
        if (this.records == null || this.records.size() < 1) {
            if (fragment != null) {
                fragment.updateHistoryCount(0);
            }
        } else {
            if (fragment != null) {
                fragment.updateHistoryCount(this.records.size());
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated for each position, so its listeners carry the position being
        // shown.
        View root = View.inflate(context, R.layout.search_history_record_item, null);
        TextView tv = (TextView) root.findViewById(R.id.tv_search_history_content);
        ImageView ib = (ImageView) root.findViewById(R.id.ib_search_history_delete);
        tv.setText(records.get(position).getContent());
        MaterialRippleLayout r = (MaterialRippleLayout) root.findViewById(R.id.mrl);
        ib.setOnClickListener(new HistoryDeleteListener(this, position));
        r.setOnClickListener(new HistoryClickListener(this, position));
        return root;
    }
}
