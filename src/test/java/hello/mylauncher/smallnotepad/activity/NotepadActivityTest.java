package hello.mylauncher.smallnotepad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotepadActivityTest {

    private static NotepadItem find(NotepadActivity a, String content) {
        for (NotepadItem item : a.getNoteRepository().queryAll()) {
            if (content.equals(item.getContent())) return item;
        }
        return null;
    }

    @Test
    public void writesNoteWithColourThenShowsItInChosenFontSize() {
        NotepadActivity a = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        a.mainFragment.getView().findViewById(R.id.ib_notepad_add).performClick();
        EditText editor = (EditText) a.editFragment.getView().findViewById(R.id.et_notepad_edit);
        String text = "shopping list " + System.nanoTime();
        editor.setText(text);
        a.editFragment.getView().findViewById(R.id.ib_notepad_more).performClick();
        PopupWindow colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        colours.getContentView().findViewById(R.id.ib_notepad_edit_color5).performClick();
        a.onBackPressed(); // saves and returns to the list
        NotepadItem saved = find(a, text);
        assertEquals(4, saved.getBackgroundColor());
        ListView list = (ListView) a.mainFragment.getView().findViewById(R.id.lv_notepad_list);
        assertEquals(a.getNoteRepository().queryAll().size(), list.getAdapter().getCount());

        // menu -> font size: the seek bar sets 24, the page's back button stores it
        a.mainFragment.getView().findViewById(R.id.ib_notepad_menu).performClick();
        a.menuFragment.getView().findViewById(R.id.tv_notepad_menu_font_size).performClick();
        ((SeekBar) a.fontSizeFragment.getView().findViewById(R.id.sb_notepad_font_setting)).setProgress(14);
        a.fontSizeFragment.getView().findViewById(R.id.ib_notepad_back).performClick();
        assertEquals(24f, PreferenceUtils.getFloat(a, "notepad_edit_font_size", 0f), 0f);
        a.onBackPressed(); // leaving another page keeps the stored size
        assertEquals(24f, PreferenceUtils.getFloat(a, "notepad_edit_font_size", 0f), 0f);

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((NotepadItem) list.getAdapter().getItem(i)).getContent())) list.performItemClick(null, i, i);
        }
        assertEquals(text, editor.getText().toString());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
        assertEquals(24f * density, editor.getTextSize(), 0.01f);
    }

    @Test
    public void noteFromAnotherMonthOfThisYearShowsMonthAndDay() {
        NotepadActivity a = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 15);
        c.add(Calendar.MONTH, c.get(Calendar.MONTH) < 6 ? 6 : -6);
        String text = "dated " + System.nanoTime();
        a.getNoteRepository().insert(new NotepadItem(-1, 20, 0, 1, 0, "" + c.getTimeInMillis(), text));
        a.backToMainPage();
        ListView list = (ListView) a.mainFragment.getView().findViewById(R.id.lv_notepad_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!text.equals(((NotepadItem) list.getAdapter().getItem(i)).getContent())) continue;
            TextView time = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_notepad_time);
            assertEquals((c.get(Calendar.MONTH) + 1) + "/15", time.getText().toString());
            return;
        }
        throw new AssertionError("the note is not listed");
    }

    @Test
    public void searchListsNotesSharingAnyQueryCharacter() {
        NotepadActivity a = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        a.getNoteRepository().insert(new NotepadItem(-1, 20, 0, 1, 0, "" + System.currentTimeMillis(), "xyz"),
                new NotepadItem(-1, 20, 0, 1, 0, "" + System.currentTimeMillis(), "qqq"));
        a.backToMainPage();
        a.mainFragment.getView().findViewById(R.id.et_notepad_search).performClick();
        EditText query = (EditText) a.searchFragment.getView().findViewById(R.id.et_notepad_search);
        query.setText("aZ");
        ListView results = (ListView) a.searchFragment.getView().findViewById(R.id.lv_search_result);
        boolean xyz = false;
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            String c = ((NotepadItem) results.getAdapter().getItem(i)).getContent();
            assertTrue(c, c.toLowerCase().contains("a") || c.toLowerCase().contains("z"));
            xyz |= c.equals("xyz");
        }
        assertTrue(xyz);
    }
}
