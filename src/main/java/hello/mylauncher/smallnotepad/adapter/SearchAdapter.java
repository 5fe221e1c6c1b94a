/*
 * Shows notes that match a search query, marking query characters bold and coloured in each row,
 * and opens a note for editing when its row is tapped. SearchViewHolder inflates each row once and
 * lives in its tag; bind builds a SpannableString from the note content and the current query. Row
 * taps go through SearchItemClickListener to openNote, which passes the note to the activity's
 * showEditPage. setItems replaces the results and the query before notifying, so rows redraw
 * against the new query.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    Context context;
    List<NotepadItem> items;
    /**
     * Must be non-null: bind calls toLowerCase on it for every row.
     */
    String query;
    private final NotepadActivity activity;

    public SearchAdapter(List<NotepadItem> dataSource, Context context,String query) {
        this.context = context;
        activity = (NotepadActivity) context;
        this.query = query;

        if (dataSource != null) {
            items = new ArrayList<NotepadItem>(dataSource);
        } else {
            items = new ArrayList<NotepadItem>();
        }
    }

    public void setItems(List<NotepadItem> dataSource, String s) {
        // A null list keeps the current results but still takes the new query, so the rows redraw
        // with new highlights.
        if (dataSource != null) {
            items.clear();
            items.addAll(dataSource);
        }
        this.query = s;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        if(convertView == null){
            holder = new SearchViewHolder();

        }else{
            holder = (SearchViewHolder)convertView.getTag();
        }
        holder.bind(position);

        return holder.getRootView();
    }

    public class SearchViewHolder{
        final SearchAdapter adapter = SearchAdapter.this;
        View rootView;
        TextView titleView;

        public SearchViewHolder() {
            createView();
        }
        private void createView(){
            rootView = View.inflate(context, R.layout.notepad_search_result_list_item, null);

            titleView = (TextView) rootView.findViewById(R.id.tv_notepad_list_title);

            rootView.setTag(this);
        }

        public void bind(int position){
            // A null content throws here. Bind needs a string to span and to search.
            String desc = items.get(position).getContent();

            // 高亮标题中首次出现的每个查询字符
            SpannableString string = new SpannableString(desc);
            // Matching is case-insensitive and per character, not per word: for query "Ab" and
            // content "bat", 'a' is found at 1 and 'b' at 0, so both letters are marked, and a
            // repeated query letter marks the same first spot again.
            char[] queryIndex = query.toLowerCase().toCharArray();
            for (int i = 0; i < queryIndex.length; i++) {
                char a = queryIndex[i];
                int aindex = desc.toLowerCase().indexOf(a);
                if (aindex!=-1) {
                    string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.notepad_search_result_color)),
                            aindex, aindex + 1,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    string.setSpan(new StyleSpan(Typeface.BOLD),
                            aindex, aindex + 1,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            titleView.setText(string);

            // The listener covers the whole row and is replaced on each bind, so it holds the
            // row's current position.
            rootView.setOnClickListener(new SearchItemClickListener(this,position));
        }
        public View getRootView() {
            return rootView;
        }
    }

    /**
     * 打开笔记
     */
    final void openNote(NotepadItem notepadItem){
        // The note is handed on as found in items, with no copy made here.
        activity.showEditPage(notepadItem);
    }

}
