package hello.mylauncher.smallnotepad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;

import hello.mylauncher.R;
import hello.mylauncher.model.ClipItem;
import hello.mylauncher.smallnotepad.activity.NotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClipListenerServiceTest {

    @Test
    public void copiedTextIsOfferedInNewNoteAndKeptInClipHistory() {
        ClipListenerService service = Robolectric.buildService(ClipListenerService.class).create().get();
        String text = "copied " + System.nanoTime();
        ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));

        NotepadActivity a = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        a.getMainFragment().getView().findViewById(R.id.ib_notepad_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notepad_clip_paste).performClick();
        Fragment edit = a.getFragmentManager().findFragmentByTag("NOTEPAD_EDIT");
        assertEquals("\n" + text, ((EditText) edit.getView().findViewById(R.id.et_notepad_edit)).getText().toString());

        a.getFragmentManager().findFragmentByTag("NOTEPAD_MENU").getView().findViewById(R.id.tv_notepad_menu_clip_gallery).performClick();
        GridView clips = (GridView) a.getFragmentManager().findFragmentByTag("NOTEPAD_CLIP").getView().findViewById(R.id.gv_notepad_clip);
        boolean found = false;
        for (int i = 0; i < clips.getAdapter().getCount(); i++) {
            found |= text.equals(((ClipItem) clips.getAdapter().getItem(i)).getContent());
        }
        assertTrue(found);
    }
}
