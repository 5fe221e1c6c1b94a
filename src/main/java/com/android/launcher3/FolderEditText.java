package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 文件夹名称。
 */
public class FolderEditText extends EditText {
    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
