/*
 * Click handler for one row of the fancy word list. It passes the stored word, with any HTML
 * markup left in place, to WidgetSearchActivity.showWebSearch, so the adapter's context must be
 * that activity.
 */
package hello.mylauncher.widget.search.adapter;

import android.view.View;

import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

class FancyWordClickListener implements View.OnClickListener {
    final FancyWordAdapter adapter;
    final int position;

    FancyWordClickListener(FancyWordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        String word = this.adapter.words.get(this.position);
        ((WidgetSearchActivity) this.adapter.context).showWebSearch(word);
        com.baidu.mobstat.e.a(this.adapter.context, "earch_baidu_fancy_click", "eventLabel", 1);
    }
}
