/*
 * Icon-only engine adapter. The count and items come from the engine URL array, and each position
 * gets a new ImageView, padded 2 by 6 pixels, showing the icon resource at the same index.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hello.mylauncher.R;
import hello.mylauncher.search.SearchSuggestions;

/**
 * @Description: 搜索引擎图标的适配器
 */
public class EngineIconAdapter extends BaseAdapter {

    private String[] urls;

    private int[] icons;

    private Context context;

    public EngineIconAdapter(Context context) {
        this.context = context;
        loadEngines();
    }

    private void loadEngines() {
        urls = context.getResources().getStringArray(R.array.search_engine_url_list);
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // convertView is ignored; a new ImageView is made on every call.
        ImageView iv = new ImageView(context);
        iv.setPadding(2, 6, 2, 6);
        Drawable d = context.getResources().getDrawable(icons[i]);
        iv.setImageDrawable(d);
        return iv;
    }

    //释放资源
    public void release() {
        // After release, getCount and getView dereference the cleared fields, so no list may use
        // the adapter again.
        icons = null;
        urls = null;
        context = null;
    }
}
