/*
 * Runs when the rename dialog closes, however it closes. It clears focus from the name field,
 * reapplies the browse activity's header blur and hides the soft keyboard, using the
 * browseActivity that show() set.
 */
package hello.mylauncher.appiconmanager.view;

import android.content.DialogInterface;
import android.widget.EditText;

import hello.mylauncher.util.AndroidUtils;

class DialogDismissListener implements DialogInterface.OnDismissListener 
{
    final AppIconMenu menu;
    final EditText editText;

    DialogDismissListener(AppIconMenu appIconMenu, EditText editText)
    {
        menu = appIconMenu;
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) 
    {
        AndroidUtils.disableFocus(editText);
        menu.browseActivity.applyHeaderBlur();
        AndroidUtils.hideSoftInput(editText, menu.browseActivity);
    }
}
