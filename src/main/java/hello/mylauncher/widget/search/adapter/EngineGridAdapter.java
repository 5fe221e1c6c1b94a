/*
 * Grid adapter for search engines. Engine URLs and labels are read from string-array resources,
 * and icon resource ids from SearchSuggestions.getEngineIcons, all indexed by the same position.
 * The count follows the URL array, so the label and icon arrays must be at least that long. Each
 * cell shows the icon and the label, and getItem returns the engine's URL.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.search.SearchSuggestions;

/**
 * @Description: 搜索引擎适配器
 */
public class EngineGridAdapter extends BaseAdapter {

    private String[] urls;

    private int[] icons;

    private String[] texts;

    private Context context;

    public EngineGridAdapter(Context context) {
        this.context = context;
        loadEngines();
    }

    private void loadEngines() {
        urls = context.getResources().getStringArray(R.array.search_engine_url_list);
        texts = context.getResources().getStringArray(R.array.search_engine_text_list);
        icons = SearchSuggestions.getEngineIcons(context);
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int i) {
        return urls[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A reused view is rebound in full, so it shows the icon and text of its new position.
        if (view == null) {
            view = View.inflate(context, R.layout.search_gridview_engine_item, null);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.iv_search_engine_icon);
        TextView text = (TextView) view.findViewById(R.id.tv_search_engine_text);
        icon.setImageDrawable(context.getResources().getDrawable(icons[i]));
        text.setText(texts[i]);
        return view;
    }
}
