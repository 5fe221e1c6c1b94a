/*
 * Click handler that reads the current text of a FocusedTextView, stores 0 as
 * search_engine_position, asks NewsWordsGridAdapter to launch a search with that text and logs a
 * search_now_click event to StatService.
 */
package hello.mylauncher.widget.search.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mobstat.StatService;

import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.view.FocusedTextView;

class SearchClickListener implements OnClickListener {
    final NewsWordsGridAdapter adapter;
    final FocusedTextView searchInput;

    SearchClickListener(NewsWordsGridAdapter newswordsgridadapter, FocusedTextView focusedtextview)
    {
        adapter = newswordsgridadapter;
        searchInput = focusedtextview;
    }

    public void onClick(View view)
    {
        String text = searchInput.getText().toString();
        PreferenceUtils.putInt2(adapter.context, "search_engine_position", 0);
        adapter.launchSearch(text);
        StatService.onEvent(adapter.context, "search_now_click", "eventLabel", 1);
    }
}
