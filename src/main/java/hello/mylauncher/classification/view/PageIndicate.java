package hello.mylauncher.classification.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hello.mylauncher.classification.FolderWorkspace;

import java.util.List;

/**
 * 分类页的页签：每个文件夹一个标题。点击切到该页，长按改名。
 */
public class PageIndicate extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private FolderWorkspace folderWorkspace;

    public PageIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setFolderWorkspace(FolderWorkspace folderWorkspace) {
        this.folderWorkspace = folderWorkspace;
        folderWorkspace.setOnPageChangeListener(this);
    }

    public void setTitle(List<String> titles) {
        clearTabs();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextColor(Color.LTGRAY);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderWorkspace.n(index);
                }
            });
            tab.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    folderWorkspace.showRenameDialog(index);
                    return true;
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
        }
        if (position >= 0 && position < tabs.getChildCount()) {
            View tab = tabs.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void clearTabs() {
        tabs.removeAllViews();
    }

    public void setTagTextView(int position, String text) {
        if (position >= 0 && position < tabs.getChildCount()) {
            ((TextView) tabs.getChildAt(position)).setText(text);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
