/*
 * Creates the seven notepad page fragments and attaches each one to its own container in the
 * activity's layout. On each run, every fragment field of the activity that is still null gets a
 * new fragment, which is stored back into that field and committed into its frame, with a tag, in
 * a separate replace transaction. Fields that are already set are left alone, so a second run adds
 * nothing.
 */
package hello.mylauncher.smallnotepad.activity;

import hello.mylauncher.R;
import hello.mylauncher.smallnotepad.fragment.NotepadClipFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadEditFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadFontSizeFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadMainFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadMenuFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadRecycleBinFragment;
import hello.mylauncher.smallnotepad.fragment.NotepadSearchFragment;

class FragmentInitializer implements Runnable {
    /**
     * The activity whose package-private fragment fields this runnable reads and fills; its
     * fragment manager runs the transactions.
     */
    final NotepadActivity activity;

    FragmentInitializer(NotepadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The field is assigned before the transaction is built, so the activity's page methods
        // can reach the fragment even before the commit has been carried out.
        if (activity.mainFragment == null) {
            activity.mainFragment = new NotepadMainFragment();
            // replace removes whatever fragment already sits in that container and adds this one.
            // commit only schedules the transaction, so the fragment's views come into being
            // later, not when run returns.
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_main, activity.mainFragment, "NOTEPAD_MAIN")
                    .commit();
        }

        if (activity.editFragment == null) {
            activity.editFragment = new NotepadEditFragment();
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_edit, activity.editFragment, "NOTEPAD_EDIT")
                    .commit();
        }

        if (activity.searchFragment == null) {
            activity.searchFragment = new NotepadSearchFragment();
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_search, activity.searchFragment, "NOTEPAD_SEARCH")
                    .commit();
        }

        if (activity.menuFragment == null) {
            activity.menuFragment = new NotepadMenuFragment();
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_menu, activity.menuFragment, "NOTEPAD_MENU")
                    .commit();
        }

        if (activity.recycleBinFragment == null) {
            activity.recycleBinFragment = new NotepadRecycleBinFragment();
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_recycle_bin, activity.recycleBinFragment, "NOTEPAD_RECYCLE_BIN")
                    .commit();
        }

        if (activity.clipFragment == null) {
            activity.clipFragment = new NotepadClipFragment();
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_clip, activity.clipFragment, "NOTEPAD_CLIP")
                    .commit();
        }

        if (activity.fontSizeFragment == null) {
            activity.fontSizeFragment = new NotepadFontSizeFragment();
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_notepad_font_size, activity.fontSizeFragment, "NOTEPAD_FONT_SIZE")
                    .commit();
        }
    }
}
