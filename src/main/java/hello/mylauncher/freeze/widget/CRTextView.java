package hello.mylauncher.freeze.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 休眠列表的标题按钮，选中状态表示候选面板已展开
 */
public class CRTextView extends TextView {

    public CRTextView(Context context) {
        super(context);
    }

    public CRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 释放监听和动画 */
    public void release() {
        setOnClickListener(null);
        clearAnimation();
    }
}
