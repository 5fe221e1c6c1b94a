/*
 * Lists deleted notes in the recycle bin, one row per record with its saved content and delete
 * date, and lets each be viewed, restored or removed for good. RecycleBinViewHolder builds a row
 * once and is kept in the row's tag for reuse; bind sets text and three click listeners. Tapping
 * the date or title opens showRecycleDialog, whose delete button goes through
 * RecycleBinDeleteListener to deleteItem. The restore button rewrites the note through the
 * activity's note repository, deletes the bin record through its file manager, and returns to the
 * main page.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadDeleteDao;
import hello.mylauncher.model.NotepadDelete;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecycleBinAdapter extends BaseAdapter {
    Context context;
    List<NotepadDelete> items;
    /**
     * The cast means a constructor given any context other than NotepadActivity throws
     * ClassCastException.
     */
    final NotepadActivity activity;

    public RecycleBinAdapter(List<NotepadDelete> dataSource, Context context) {
        this.context = context;
        activity = (NotepadActivity) context;

        if(dataSource != null){
            items = new ArrayList<NotepadDelete>(dataSource);
        }else{
            items = new ArrayList<NotepadDelete>();
        }
    }

    public void setItems(List<NotepadDelete> dataSource) {
        // Clearing first means a null list empties the bin, while ClipAdapter and SearchAdapter
        // keep their entries on null.
        items.clear();

        if (dataSource != null) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleBinViewHolder holder = null;

        // A recycled row carries its holder as tag, so only bind runs; a new row is inflated once.
        if(convertView == null){
            holder = new RecycleBinViewHolder();
        }else{
            holder = (RecycleBinViewHolder)convertView.getTag();
        }

        holder.bind(position);

        return holder.getRootView();
    }

    public class RecycleBinViewHolder{
        View rootView;
        ImageView deleteView;
        TextView timeView;
        TextView titleView;

        public RecycleBinViewHolder() {
            createView();
        }

        private void createView(){
            rootView = View.inflate(context, R.layout.notepad_recycle_bin_item, null);

            deleteView = (ImageView) rootView.findViewById(R.id.ib_notepad_recycle_bin_delete);
            timeView = (TextView) rootView.findViewById(R.id.tv_notepad_recycle_bin_time);
            titleView = (TextView) rootView.findViewById(R.id.tv_notepad_recycle_bin_list_title);

            rootView.setTag(this);
        }

        public void bind(final int position) {
            // The listeners below capture both item and position; the position matches items
            // because each shown change to items is followed by notifyDataSetChanged, which
            // rebinds rows.
            final NotepadDelete item = items.get(position);

            titleView.setText(item.getSaveContent());
            // The delete time must be epoch milliseconds as decimal digits, or formatDate throws
            // NumberFormatException.
            timeView.setText(formatDate(item.getDeleteTime()));

            // Date and title share one action, so tapping either opens the content dialog.
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRecycleDialog(position);
                }
            });

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRecycleDialog(position);
                }
            });

            // 将条目恢复为笔记，并从回收站中移除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotepadDeleteDao fileManager = activity.getFileManager();
                    // The archived note still has its row (recover state 1); it is rewritten with
                    // recover state 0 before its bin record is deleted by the bin id. The row is
                    // then dropped and the app returns to the main page.
                    activity.getNoteRepository().update(new NotepadItem(item.getNoteId(),item.getFontSize(),item.getFontColor(),
                            item.getBackgroundColor(),0,item.getSaveTime(),item.getSaveContent()));
                    fileManager.deleteById(item.getRecycleId());

                    // The captured record itself is removed, so this step does not depend on the
                    // position still being current.
                    items.remove(item);
                    notifyDataSetChanged();
                    activity.backToMainPage();
                }
            });

        }
        public View getRootView() {
            return rootView;
        }
    }

    /**
     * 格式化日期
     */
    private String formatDate(String date) {
        // Month and day only, two digits each, in the default time zone; the year is dropped, so
        // notes deleted a year apart show the same text.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(new Date(Long.parseLong(date)));
    }

    /**
     * 显示dialog，展示回收站条目的内容
     * @param position 条目位置
     */
    private void showRecycleDialog(int position) {
        // The dialog view fills the window with no spacing and closes on an outside tap.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.notepad_recycle_bin_dialog,null);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(true);
        ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ib_notepad_recycle_dialog_delete);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_notepad_recycle_bin_dialog_content);

        // items.get throws IndexOutOfBoundsException for a position past the end, so the null
        // check below only covers null elements.
        NotepadDelete item = items.get(position);
        if (item != null) {
            String title = item.getSaveContent();
            // A null or empty content leaves the dialog text as the layout defines it.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
        // A null item is still passed on; deleteItem skips the removal for null and only notifies.
        ibDelete.setOnClickListener(new RecycleBinDeleteListener(this, item, alertDialog));

        alertDialog.show();
    }

    /**
     * 从回收站中删除条目
     */
    void deleteItem(NotepadDelete item) {
        // The record leaves the in-memory list before its stored row is deleted by recycle id;
        // notify runs in both cases so the view redraws.
        if (item != null) {
            items.remove(item);
            activity.getFileManager().deleteById(item.getRecycleId());
        }
        notifyDataSetChanged();
    }

}
