/*
 * Focus handler for the search box that switches between the hint text and the search icon. Losing
 * focus restores the hint only when the box is empty, and gaining focus always hides the hint and
 * shows the icon.
 */
package hello.mylauncher.smallnotepad.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

/**
 * 设置搜索内容编辑框获取焦点事件：隐藏提示
 */
class NotepadSearchFocusListener implements View.OnFocusChangeListener {
    final NotepadSearchFragment f;

    NotepadSearchFocusListener(NotepadSearchFragment f) {
        this.f = f;
    }

    /**
     * Suppresses lint's API level check for setCompoundDrawablesRelative, which places the icon on
     * the text's start side.
     */
    @SuppressLint("NewApi")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && TextUtils.isEmpty(f.searchEdit.getText().toString())) {
            f.showHintText();
        }
        if (hasFocus) {
            f.hintIcon.setBounds(0, 0, f.hintIcon.getMinimumWidth(), f.hintIcon.getMinimumHeight());
            f.searchEdit.setCompoundDrawablesRelative(f.hintIcon, null, null, null);
            f.hideHintText();
        }
    }
}
