/*
 * List adapter for the notepad screen, where each row shows a note's date, text and colour. A row
 * can be swiped left to reveal a delete button, or far enough to delete the note outright. The
 * inner holder builds each row and, on every bind, attaches a fresh SwipeTouchListener and click
 * listeners for that position. One swipeState, shared by every row, records the outcome of the
 * current drag, and updateSwipeState turns it into a layout on finger up.
 */
package hello.mylauncher.smallnotepad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.db.dao.NotepadDeleteDao;
import hello.mylauncher.db.dao.NotepadSaveDao;
import hello.mylauncher.model.NotepadDelete;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;
import hello.mylauncher.smallnotepad.fragment.NotepadMainFragment;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotepadAdapter extends BaseAdapter {
    /**
     * Holds one row's views and binds them to a position; getView reuses the same holder whenever
     * its root view comes back as convertView.
     */
    public class NotepadItemHolder {
        // Outer adapter, reached by the row's listeners
        final NotepadAdapter adapter = NotepadAdapter.this;
        LinearLayout contentLayout;
        Button confirmDeleteButton;
        /**
         * Colour resources indexed by a note's background colour, so that value must lie between 0
         * and 6.
         */
        final int[] colors;
        ImageButton deleteButton;
        TextView hintView;
        View rootView;
        TextView timeView;
        TextView titleView;
        LinearLayout backgroundLayout;

        NotepadItemHolder() {
            super();
            this.colors = new int[]{R.color.notepad_edit_color1, R.color.notepad_edit_color2, R.color.notepad_edit_color3,
                    R.color.notepad_edit_color4, R.color.notepad_edit_color5, R.color.notepad_edit_color6,
                    R.color.notepad_edit_color7};
            this.initView();
        }

        private void initView() {
            this.rootView = View.inflate(context, R.layout.notepad_list_item, null);
            this.contentLayout = ((LinearLayout)this.rootView.findViewById(R.id.ll_notepad_list_item));
            this.backgroundLayout = ((LinearLayout)this.rootView.findViewById(R.id.ll_notepad_list_item_background));
            this.confirmDeleteButton = ((Button)this.rootView.findViewById(R.id.btn_notepad_list_item_delete_ok));
            this.deleteButton = ((ImageButton)this.rootView.findViewById(R.id.ib_notepad_list_item_delete));
            this.timeView = ((TextView)this.rootView.findViewById(R.id.tv_notepad_time));
            this.hintView = ((TextView)this.rootView.findViewById(R.id.tv_notepad_delete_hint));
            this.titleView = ((TextView)this.rootView.findViewById(R.id.tv_notepad_list_title));
            // The swipe background starts hidden; the touch listeners show it on the first
            // horizontal move.
            this.backgroundLayout.setVisibility(View.GONE);
            // The tag lets getView recover this holder from a recycled convertView.
            this.rootView.setTag(this);
        }

        public void bind(NotepadItemHolder rowHolder, int position) {
            // The map is created on first bind and keeps the holder last bound to each position.
            // It is handed to the fragment's hasOtherChecked at touch down.
            if(holders == null) {
                holders = new HashMap<>();
            }

            holders.put(position, this);
            NotepadItem item = NotepadAdapter.this.items.get(position);
            String date = item.getDate();
            String formattedDate = NotepadAdapter.this.formatTime(date);
            this.timeView.setText(formattedDate);
            this.titleView.setText(item.getContent());
            int colorIndex = NotepadAdapter.this.items.get(position).getBackgroundColor();
            this.contentLayout.setBackgroundColor(NotepadAdapter.this.context.getResources().getColor(this.colors[colorIndex]));
            this.titleView.setTextColor(NotepadAdapter.this.context.getResources().getColor(R.color.notepad_list_item_title_color));
            this.timeView.setTextColor(NotepadAdapter.this.context.getResources().getColor(R.color.notepad_list_item_time_color));
            // Display width serves as both row and parent width, and 70% of it is the drag
            // threshold. snapThreshold is half of DensityUtil.dip2px(context, 70f), so a result of
            // 140 gives 70.
            int width = ((WindowManager)NotepadAdapter.this.context.getSystemService("window")).getDefaultDisplay().getWidth();
            int snapThreshold = (int)((float)DensityUtil.dip2px(NotepadAdapter.this.context, 70f) * 0.5f);
            this.rootView.setOnTouchListener(new SwipeTouchListener(this, width, position, width, (int)((float)width * 0.7f), snapThreshold, rowHolder));
            this.rootView.setOnClickListener(new ItemClickListener(this, position));
            this.deleteButton.setOnClickListener(new DeleteClickListener(this, position, rowHolder));
        }

        public View getRootView() {
            return this.rootView;
        }
    }

    private final Context context;
    NotepadActivity activity;
    /**
     * The touch listeners write downTime and upTime; their difference decides whether a gesture
     * counts as a tap.
     */
    long downTime;
    /**
     * Fetched lazily from the activity on the first touch down.
     */
    NotepadMainFragment fragment;

    /**
     * A copy of the caller's list, so removing rows leaves that list unchanged.
     */
    List<NotepadItem> items;
    /**
     * Named values for swipeState used by the touch listeners; updateSwipeState compares against
     * the literals 0, 1 and 2.
     */
    final int STATE_CLOSED;
    final int STATE_DELETING;
    final int STATE_OPEN;
    // 0 closed, 1 delete button shown, 2 swiped far enough to delete
    int swipeState;
    long upTime;
    HashMap<Integer, NotepadItemHolder> holders;
    /**
     * Both are fetched from the activity on first use: recordStore holds the notes and
     * recordHelper receives deletion records.
     */
    private NotepadDeleteDao recordHelper;
    private NotepadSaveDao recordStore;


    public NotepadAdapter(Context context, List<NotepadItem> data) {
        super();
        this.STATE_CLOSED = 0;
        this.STATE_OPEN = 1;
        this.STATE_DELETING = 2;
        this.swipeState = 0;
        this.holders = null;
        this.context = context;
        // The cast throws ClassCastException for any context other than a NotepadActivity.
        this.activity = ((NotepadActivity)context);
        // A null list gives an empty adapter.
        if (data != null) {
            this.items = new ArrayList<>(data);
        } else {
            this.items = new ArrayList<>();
        }
    }

    public void setItems(List<NotepadItem> data) {
        this.items.clear();
        if (data != null && data.size() > 0) {
            this.items.addAll(data);
        }

        // Holders mapped to old positions no longer match the new data, so the map is cleared.
        if (this.holders != null) {
            this.holders.clear();
        }

        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((long)position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NotepadItemHolder holder;

        if (convertView == null) {
            holder = new NotepadItemHolder();
        } else {
            holder = (NotepadItemHolder) convertView.getTag();
        }

        holder.bind(holder, position);
        return holder.getRootView();
    }

    /**
     * State 2 deletes the note at position, runs the state-0 layout, and leaves swipeState at 2
     * afterwards. State 1 shifts the content left by the button width: a 160 px button on a 1080
     * px row gives left -160 and right 920. State 0 puts the content back at 0 and hides the
     * button and background.
     */
    public void updateSwipeState(NotepadItemHolder holder, int position) {
        if(this.swipeState == 2) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            this.deleteItem(position);
            int state = this.swipeState;
            this.swipeState = 0;
            this.updateSwipeState(holder, position);
            this.swipeState = state;
        } else if(this.swipeState == 1) {
            holder.contentLayout.layout(0 - holder.deleteButton.getWidth(), holder.contentLayout.getTop(), holder.rootView.getWidth() - holder.deleteButton.getWidth(), holder.contentLayout.getBottom());
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else if(this.swipeState == 0) {
            holder.contentLayout.layout(0, holder.contentLayout.getTop(), holder.rootView.getWidth(), holder.contentLayout.getBottom());
            holder.deleteButton.setVisibility(View.INVISIBLE);
            if(holder.backgroundLayout != null && holder.backgroundLayout.getVisibility() == 0) {
                holder.backgroundLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only if the delete button is visible and the content sits left of 0, after
     * laying the row back at 0. The button's visibility and swipeState are left unchanged.
     */
    public boolean closeSwipe(NotepadItemHolder holder) {
        boolean closed = false;
        if(holder.deleteButton.getVisibility() == 0 && holder.contentLayout.getLeft() < 0) {
            holder.contentLayout.layout(0, holder.contentLayout.getTop(), holder.rootView.getWidth(), holder.contentLayout.getBottom());
            if(holder.backgroundLayout != null && holder.backgroundLayout.getVisibility() == 0) {
                holder.backgroundLayout.setVisibility(View.GONE);
            }

            closed = true;
        }

        return closed;
    }

    void openNote(NotepadItem item) {
        this.activity.showEditPage(item);
    }

    // Shows today's time, "yesterday", "the day before", month/day or year/month/day
    private String formatTime(String time) {
        // The time must be a string of epoch milliseconds, or parseLong throws
        // NumberFormatException. Date counts years from 1900 and months from 0, so months are
        // incremented before display.
        long timeMillis = Long.parseLong(time);
        Date date = new Date(timeMillis);
        int year = date.getYear();
        int month = date.getMonth();
        int dayOfMonth = date.getDate();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        long currentTimeMillis = System.currentTimeMillis();
        Date now = new Date(currentTimeMillis);
        int currentYear = now.getYear();
        int currentMonth = now.getMonth();
        int currentDay = now.getDate();
        String result;
        if (currentYear == year) {
            if (month == currentMonth) {
                // Within the same month, the day difference picks the label; days later in the
                // month than today fall through to month/day.
                if (currentDay - dayOfMonth == 1) {
                    result = AndroidUtils.getResources(context).getString(R.string.notepad_list_yesterday);
                } else if (currentDay - dayOfMonth == 2) {
                    result = AndroidUtils.getResources(context).getString(R.string.notepad_list_before_yesterday);
                } else if (currentDay == dayOfMonth) {
                    // Minutes are padded but hours are not, so 9:05 shows as 9：05 with a
                    // full-width colon.
                    result = hours + "：" + padTwoDigits(minutes);
                } else {
                    month++;
                    result = month + "/" + dayOfMonth;
                }
            } else {
                // When today is the 1st, setDate(day + 1) rolls into the next month only if the
                // note was on its month's last day: 31 January becomes 1 February, giving
                // yesterday. The check with day + 2 catches the day before that.
                if (currentMonth - month == 1) {
                    if (currentDay == 1) {
                        date.setDate(dayOfMonth + 1);
                        if (month != date.getMonth()) {
                            return (AndroidUtils.getResources(context).getString(R.string.notepad_list_yesterday));
                        }
                        date.setDate(dayOfMonth + 2);
                        if (month != date.getMonth()) {
                            return (AndroidUtils.getResources(context).getString(R.string.notepad_list_before_yesterday));
                        }
                        month++;
                        return (month + "/" + dayOfMonth);
                    } else if (currentDay == 2) {
                        date.setDate(dayOfMonth + 1);
                        if (month != date.getMonth()) {
                            return (AndroidUtils.getResources(context).getString(R.string.notepad_list_yesterday));
                        }
                        month++;
                        return (month + "/" + dayOfMonth);
                    }
                }
                month++;
                result = month + "/" + dayOfMonth;
            }
        } else {
            // A note from any other calendar year uses this form: getYear gives 123 for 2023, and
            // the substring from index 1 is 23, so 5 March 2023 shows 23/3/5.
            month++;
            String twoYear = "" + year;
            this.logDebug("  twoYear:" + twoYear + "  date:" + time);
            twoYear = twoYear.substring(1);
            result = twoYear + "/" + month + "/" + dayOfMonth;
            this.logDebug("  twoYear:" + twoYear + "  date:" + result);
        }

        return result;
    }

    private void logDebug(String msg) {
        System.out.println(msg);
    }

    /**
     * Left-pads a single digit with zero: 5 gives 05, 12 stays 12.
     */
    private String padTwoDigits(int time) {
        String value = "" + time;
        if (value.toCharArray().length < 2) {
            value = "0" + value;
        }

        return value;
    }

    /**
     * Deletes the note from the repository for good, then from the list.
     */
    private void deleteItem(int position) {
        if(this.recordStore == null) {
            this.recordStore = this.activity.getNoteRepository();
        }

        this.recordStore.deleteById(this.items.get(position).getNoteId());
        this.removeItem(position);
    }

    /**
     * Soft delete: the note gets recover state 1 in the repository, and a NotepadDelete copy
     * stamped with the current time is stored before the row is removed.
     */
    final void archiveItem(int position) {
        if(this.recordStore == null) {
            this.recordStore = this.activity.getNoteRepository();
        }

        if(this.recordHelper == null) {
            this.recordHelper = this.activity.getFileManager();
        }

        NotepadItem item = this.items.get(position);
        item.setRecoverState(1);
        this.recordStore.update(item);
        long currentTimeMillis = System.currentTimeMillis();
        NotepadDelete delete = new NotepadDelete(-1, item.getNoteId(), item.getFontSize(), item.getFontColor(), item.getBackgroundColor(), currentTimeMillis+"", item.getDate(), item.getContent());
        delete.markDeleted();
        NotepadDelete[] deletes = new NotepadDelete[]{delete};
        this.recordHelper.insert(deletes);
        this.removeItem(position);
    }

    /**
     * After notifyDataSetChanged, rows after the removed one rebind at positions one lower.
     */
    private void removeItem(int position) {
        this.items.remove(position);
        this.notifyDataSetChanged();
    }
}
