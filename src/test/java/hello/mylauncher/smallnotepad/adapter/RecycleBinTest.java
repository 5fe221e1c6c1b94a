package hello.mylauncher.smallnotepad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.NotepadDelete;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    private static NotepadItem note(NotepadActivity a, String text) {
        java.util.List<NotepadItem> all = a.getNoteRepository().queryAll();
        if (all != null) for (NotepadItem item : all) if (text.equals(item.getContent())) return item;
        return null;
    }

    private static NotepadDelete binned(NotepadActivity a, String text) {
        java.util.List<NotepadDelete> all = a.getFileManager().queryAll();
        if (all != null) for (NotepadDelete item : all) if (text.equals(item.getSaveContent())) return item;
        return null;
    }

    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle(); // a frame between events
    }

    /** Swipes the note's row left and taps its delete button. */
    private static void archive(NotepadActivity a, String text) {
        ListView list = (ListView) a.getMainFragment().getView().findViewById(R.id.lv_notepad_list);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            NotepadAdapter.NotepadItemHolder h = (NotepadAdapter.NotepadItemHolder) list.getChildAt(i).getTag();
            if (!text.equals(h.titleView.getText().toString())) continue;
            View row = h.getRootView();
            touch(row, MotionEvent.ACTION_DOWN, 400);
            for (int x = 350; x >= 250; x -= 50) touch(row, MotionEvent.ACTION_MOVE, x);
            touch(row, MotionEvent.ACTION_UP, 250);
            h.deleteButton.performClick();
        }
    }

    private static View binRow(NotepadActivity a, String text) {
        a.getFragmentManager().findFragmentByTag("NOTEPAD_MENU").getView().findViewById(R.id.tv_notepad_menu_recycle_bin).performClick();
        ListView bin = (ListView) a.getFragmentManager().findFragmentByTag("NOTEPAD_RECYCLE_BIN").getView().findViewById(R.id.lv_notepad_recycle_bin_list);
        for (int i = 0; i < bin.getAdapter().getCount(); i++) {
            View row = bin.getAdapter().getView(i, null, bin);
            if (text.equals(((TextView) row.findViewById(R.id.tv_notepad_recycle_bin_list_title)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void archivedNoteIsRestoredFromTheBinOrDeletedForGood() {
        NotepadActivity a = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        String text = "bin " + System.nanoTime();
        a.getNoteRepository().insert(new NotepadItem(-1, 20, 0, 5, 0, "" + System.currentTimeMillis(), text));
        a.backToMainPage();
        int id = note(a, text).getNoteId();

        archive(a, text);
        assertNull(note(a, text));
        binRow(a, text).findViewById(R.id.ib_notepad_recycle_bin_delete).performClick(); // restore
        NotepadItem back = note(a, text);
        assertEquals(id, back.getNoteId());
        assertEquals(5, back.getBackgroundColor());
        assertEquals(1, a.getNoteRepository().queryAll().stream().filter(n -> text.equals(n.getContent())).count());
        assertNull(binned(a, text));

        archive(a, text);
        binRow(a, text).findViewById(R.id.tv_notepad_recycle_bin_list_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_notepad_recycle_dialog_delete).performClick();
        assertNull(binned(a, text));
        assertNull(note(a, text));
    }
}
