/*
 * Turns any editor action from the rename field into a click on the dialog's OK button, so the
 * keyboard's Done key confirms the rename; returning true consumes the action.
 */
package hello.mylauncher.appiconmanager.view;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

class ImeDoneListener implements TextView.OnEditorActionListener 
{
    final AppIconMenu menu;
    final Button button;

    ImeDoneListener(AppIconMenu appIconMenu, Button button)
    {
        menu = appIconMenu;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int action, KeyEvent e) 
    {
        button.performClick();
        return true;
    }
}
