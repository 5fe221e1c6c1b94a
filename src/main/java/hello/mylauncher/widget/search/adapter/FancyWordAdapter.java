/*
 * Adapter that shows at most the first six words of a list the caller supplies. The list is held
 * by reference, and setWords swaps it without notifying, so callers refresh the list themselves.
 * Each row's text is the word with its HTML markup converted to plain text. Its ripple area opens
 * a web search for the raw word.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hello.mylauncher.R;

import java.util.List;

/**
 * @Description: 新鲜事实现的适配器
 */
public class FancyWordAdapter extends BaseAdapter {

    List<String> words;

    Context context;

    public FancyWordAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        // Example: 10 words give 6 rows, and 4 words give 4.
        return words.size() <= 6 ? words.size() : 6;
    }

    @Override
    public Object getItem(int i) {
        return words.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View root = View.inflate(context, R.layout.search_local_fancy_word_item, null);
        TextView tv = (TextView) root.findViewById(R.id.tv_fancy_item);
        View v = root.findViewById(R.id.mrl_search_local_fancy_item);
        tv.setText(Html.fromHtml(words.get(position)).toString());
        v.setOnClickListener(new FancyWordClickListener(this, position));
        return root;
    }
}
