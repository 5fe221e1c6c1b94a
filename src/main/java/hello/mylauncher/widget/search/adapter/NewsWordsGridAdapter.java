/*
 * Grid adapter for one page of trending words. Each cell is a new single-line marquee text view,
 * 36 dp tall with 10 dp left padding. Its rounded background combines a bgStart colour and a bgEnd
 * colour through DrawableUtil.createPressedStateDrawable. The constructor shuffles an order table
 * once, so cells take colours in a random order that stays fixed for this adapter. Clicks go to
 * SearchClickListener, which receives the adapter and the text view.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DrawableUtil;
import hello.mylauncher.util.view.FocusedTextView;
import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

import java.util.List;
import java.util.Random;

/**
 * @Description: 大家都在搜的子列表适配器
 */
public class NewsWordsGridAdapter extends BaseAdapter {

    Context context;

    private List<String> words;

    private String[] bgStart;

    private String[] bgEnd;

    /**
     * Maps a cell position to a colour index. Swaps keep it a permutation of 0 to 7, so bgStart
     * and bgEnd need at least eight entries and positions must stay below 8.
     */
    int[] order = {0, 1, 2, 3, 4, 5, 6, 7};

    public NewsWordsGridAdapter(Context context, List<String> words, String[] bgStart, String[] bgEnd) {
        this.context = context;
        this.words = words;
        this.bgStart = bgStart;
        this.bgEnd = bgEnd;
        Random random = new Random();
        int length = words.size();
        int tmp;
        int pos;
        // Eight swaps, each with a random index below the word count, so the list must hold 1 to 8
        // words: nextInt rejects 0, and a larger count could pick an index past order. Example
        // with 3 words: every slot is swapped with one of slots 0 to 2.
        for (int i = 0; i < 8; i++) {
            pos = random.nextInt(length);
            tmp = order[i];
            order[i] = order[pos];
            order[pos] = tmp;
        }
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.size();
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
        FocusedTextView tv = new FocusedTextView(context);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(true);
        tv.setHorizontallyScrolling(false);
        tv.setText(words.get(position));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AndroidUtils.dpToPx(context, 36)));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(AndroidUtils.dpToPx(context, 10),
                0,
                0,
                0);
        int color = order[position];
        Drawable sd = DrawableUtil.createPressedStateDrawable(
                DrawableUtil.createRoundedDrawable(4.0F, Color.parseColor(bgStart[color])),
                DrawableUtil.createRoundedDrawable(4.0F, Color.parseColor(bgEnd[color]))
        );
        tv.setBackground(sd);
        tv.setOnClickListener(new SearchClickListener(this, tv));
        return tv;
    }

    /**
     * Forwards a keyword to WidgetSearchActivity.showWebSearch, so the context must be that
     * activity.
     */
    final void launchSearch(String keyword) {
        ((WidgetSearchActivity) context).showWebSearch(keyword);
    }
}
