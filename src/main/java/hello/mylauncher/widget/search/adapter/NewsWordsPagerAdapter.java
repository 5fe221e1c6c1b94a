/*
 * Pager adapter in which each page is a grid of trending words. instantiateItem inflates the grid
 * layout, binds a NewsWordsGridAdapter to that page's word list with the first colour row, adds
 * the page to the container and records it in views. Only row 0 of colors and textColors is
 * filled; rows 1 to 4 stay arrays of nulls. destroyItem leaves pages in the container.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import hello.mylauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索界面的大家都在搜的适配器
 */
public class NewsWordsPagerAdapter extends PagerAdapter {

    private Context context;

    private List<List<String>> pages;

    private String[][] colors;

    private String[][] textColors;

    private List<View> views;

    public NewsWordsPagerAdapter(Context context, List<List<String>> pages) {
        this.context = context;
        this.pages = pages;
        views = new ArrayList<View>();
        initColors();
    }

    private void initColors() {
        colors = new String[5][8];
        colors[0] = new String[]{"#f29b76", "#7ecef4", "#f4c57f", "#b0bdff", "#c0da80", "#d9aef2",
                "#8cd29c", "#f19ec2"};
        textColors = new String[5][8];
        textColors[0] = new String[]{"#858585", "#858585", "#858585", "#858585", "#858585",
                "#858585", "#858585", "#858585"};
    }

    public void setPages(List<List<String>> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.search_main_news_words_gridview, null);
        GridView grid = (GridView) view.findViewById(R.id.gv_search_main_news_words);
        NewsWordsGridAdapter adapter = new NewsWordsGridAdapter(context,
                pages.get(position),
                colors[0],
                textColors[0]);
        grid.setAdapter(adapter);
        container.addView(view);
        // List.add at an index throws when position exceeds the number of views already recorded.
        views.add(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
