/*
 * Run once by the Timer 200 ms after the rename dialog opens, on the Timer's own thread, it
 * focuses the name field and asks for the soft keyboard.
 */
package hello.mylauncher.appiconmanager.view;

import android.widget.EditText;

import hello.mylauncher.util.AndroidUtils;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask 
{
    final AppIconMenu menu;
    final EditText editText;

    ShowKeyboardTask(AppIconMenu appIconMenu, EditText editText)
    {
        menu = appIconMenu;
        this.editText = editText;
    }

    @Override
    public void run() 
    {
        AndroidUtils.requestFocusOn(editText);
        AndroidUtils.showSoftInput2(editText, menu.getContext());
    }
}
