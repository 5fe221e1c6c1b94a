package hello.mylauncher.freeze.panel;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.freeze.widget.CRTextView;

import java.util.List;

/**
 * 可加入休眠列表的候选应用面板，位于根布局底部，点标题按钮滑出/收起
 */
public class FreezeListPresenter implements AdapterView.OnItemClickListener {

    private final LinearLayout panel;
    private List<FreezeAppInfo> data = null;
    private FreezeLayoutHelper layoutHelper = null;
    private CRTextView titleButton = null;
    private ItemActionCallback callback = null;
    private boolean open = true;

    public FreezeListPresenter(ViewGroup root) {
        panel = new LinearLayout(root.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(panel, params);
    }

    public void setData(List<FreezeAppInfo> data) {
        this.data = data;
    }

    public void setLayoutHelper(FreezeLayoutHelper helper) {
        layoutHelper = helper;
        helper.attach(panel, data).setOnItemClickListener(this);
    }

    public void setTitleButton(CRTextView button) {
        titleButton = button;
        button.setSelected(open);
    }

    public void setOnFreezeActionListener(ItemActionCallback callback) {
        this.callback = callback;
    }

    /** 滑出或收起面板 */
    public void toggle() {
        open = !open;
        panel.animate().translationY(open ? 0 : panel.getHeight()).setDuration(300).start();
        if (titleButton != null) {
            titleButton.setSelected(open);
        }
    }

    public void refresh() {
        if (layoutHelper != null) {
            layoutHelper.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callback != null && position < data.size()) {
            callback.onItemAction(position, data.get(position), view);
        }
    }

    public interface ItemActionCallback {
        boolean onItemAction(int position, FreezeAppInfo item, View view);
    }
}
