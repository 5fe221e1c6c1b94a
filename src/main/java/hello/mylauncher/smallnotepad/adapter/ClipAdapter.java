/*
 * Feeds a list of clipboard entries to a list view, one row per entry with a cycling head image
 * and the entry text. ClipViewHolder builds each row once and is stored as the row's tag, so a
 * recycled view is rebound instead of inflated again. Tapping the row text goes through
 * ClipItemClickListener to showClipDetail. That opens a dialog whose copy and delete buttons use
 * ClipCopyListener and ClipDeleteListener. The adapter keeps its own list of entries, which the
 * delete listener edits before notifying so the list redraws.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.ClipItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.util.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClipAdapter extends BaseAdapter {
    Context context;
    List<ClipItem> items;
    /**
     * Both fields hold the same context cast to NotepadActivity, so a constructor given any other
     * context throws ClassCastException; hostActivity is the one ClipDeleteListener reads.
     */
    private final NotepadActivity activity;
    final NotepadActivity hostActivity;

    public ClipAdapter(List<ClipItem> dataSource, Context context) {
        this.context = context;
        activity = (NotepadActivity) context;
        hostActivity = (NotepadActivity) context;

        if (dataSource != null) {
            // The list is copied, so deletions made here do not touch the caller's list, and later
            // changes to the caller's list are not seen until setItems.
            items = new ArrayList<ClipItem>(dataSource);
        } else {
            items = new ArrayList<>();
        }
    }

    public void setItems(List<ClipItem> dataSource) {
        // A null list leaves the current entries in place, but the view is still notified and
        // redrawn.
        if (dataSource != null) {
            items.clear();
            items.addAll(dataSource);
        }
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
        // Ids are positions, so they shift when an entry is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipViewHolder holder = null;
        // A recycled row carries its holder in the tag, so only bind runs to reset text, image and
        // listener.
        if(convertView == null){
            holder = new ClipViewHolder();

        }else{
            holder = (ClipViewHolder)convertView.getTag();
        }
        holder.bind(position);

        return holder.getRootView();
    }

    /**
     * 显示dialog，展示剪贴条目的详细内容
     * @param position 条目位置
     */
    void showClipDetail(int position) {
        // The position comes from the last bind; it matches items because both shown changes to
        // items are followed by notifyDataSetChanged, which rebinds rows.
        final ClipItem item = items.get(position);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.notepad_clip_item_detail,null);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(true);
        ImageButton ibCopy = (ImageButton) view.findViewById(R.id.ib_notepad_clip_dialog_copy);
        ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ib_notepad_clip_dialog_delete);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_notepad_clip_dialog_content);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_notepad_clip_dialog_date);

        // Both listeners share the dialog so each can close it, and both hold the instance read
        // from items, so the delete listener can remove it by object.
        ibCopy.setOnClickListener(new ClipCopyListener(this, item, alertDialog));
        ibDelete.setOnClickListener(new ClipDeleteListener(this, item, alertDialog));
        tvContent.setText(item.getContent());
        tvDate.setText(formatDate(item.getTime()));

        alertDialog.show();
    }

    private String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                AndroidUtils.getResources(context).getString(R.string.notepad_date_format));
        // The time string must be epoch milliseconds in decimal digits, or parseLong throws
        // NumberFormatException; the pattern comes from a string resource on each call.
        return sdf.format(new Date(Long.parseLong(date)));
    }

    public class ClipViewHolder{
        final ClipAdapter adapter = ClipAdapter.this;
        View rootView;
        ImageView imageView;
        TextView titleView;

        /**
         * Fifteen head images repeat in a fixed mixed order; bind picks pos % 15, so position 17
         * uses index 2 (head3) and position 15 starts over at head1.
         */
        int[] headImages = {
                R.drawable.notepad_clip_item_head1,
                R.drawable.notepad_clip_item_head2,
                R.drawable.notepad_clip_item_head3,
                R.drawable.notepad_clip_item_head4,
                R.drawable.notepad_clip_item_head5,
                R.drawable.notepad_clip_item_head2,
                R.drawable.notepad_clip_item_head1,
                R.drawable.notepad_clip_item_head3,
                R.drawable.notepad_clip_item_head4,
                R.drawable.notepad_clip_item_head5,
                R.drawable.notepad_clip_item_head1,
                R.drawable.notepad_clip_item_head2,
                R.drawable.notepad_clip_item_head4,
                R.drawable.notepad_clip_item_head5,
                R.drawable.notepad_clip_item_head3
        };

        public ClipViewHolder() {
            createView();
        }
        private void createView(){
            rootView = View.inflate(context, R.layout.notepad_clip_item, null);

            imageView = (ImageView) rootView.findViewById(R.id.iv_notepad_clip_head);
            titleView = (TextView) rootView.findViewById(R.id.tv_notepad_clip_content);

            rootView.setTag(this);
        }

        public void bind(int pos) {
            ClipItem item = items.get(pos);
            titleView.setText(item.getContent());
            imageView.setImageResource(headImages[pos%15]);

            // A new listener replaces the one left from the row's previous position.
            titleView.setOnClickListener(new ClipItemClickListener(this,pos));
        }
        public View getRootView() {
            return rootView;
        }

    }

}
