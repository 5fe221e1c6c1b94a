package hello.mylauncher.freeze.panel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.freeze.adapter.FreezeListAdapter;
import hello.mylauncher.freeze.widget.list.ListType;

import java.util.List;

/**
 * 候选面板里的列表：grid为true时四列网格，否则单列；列表高度由setContentHeight指定
 */
public class FreezeLayoutHelper {

    private final boolean grid;
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private RecyclerView recyclerView = null;
    private FreezeListAdapter adapter = null;

    public FreezeLayoutHelper(boolean grid) {
        this.grid = grid;
    }

    /** 在parent中建立列表，返回其适配器 */
    FreezeListAdapter attach(ViewGroup parent, List<FreezeAppInfo> data) {
        Context context = parent.getContext();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(context, 4) : new LinearLayoutManager(context));
        adapter = new FreezeListAdapter(data, ListType.RecyclerView);
        recyclerView.setAdapter(adapter);
        parent.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
        return adapter;
    }

    public void setContentHeight(int height) {
        contentHeight = height;
        if (recyclerView != null) {
            recyclerView.getLayoutParams().height = height;
            recyclerView.requestLayout();
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        if (adapter != null) {
            adapter.release();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    public RecyclerView.Adapter j() {
        return adapter;
    }
}
