/*
 * Click handler for one history row. It looks the record up by position at click time, not at bind
 * time, and searches for its content through WidgetSearchActivity.showWebSearch, so the adapter's
 * context must be that activity.
 */
package hello.mylauncher.widget.search.adapter;

import android.view.View;

import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

class HistoryClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final int position;

    HistoryClickListener(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        String content = this.adapter.records.get(this.position).getContent();
        ((WidgetSearchActivity) this.adapter.context).showWebSearch(content);
        com.baidu.mobstat.e.a(this.adapter.context, "search_record_click", "eventLabel", 1);
    }
}
