package hello.mylauncher.freeze.adapter;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.freeze.widget.list.ListType;

import java.util.ArrayList;
import java.util.List;

/**
 * 休眠应用列表（图标+名称）。每项的tag是它的位置，点击按AdapterView的监听回调(null, view, 位置, 位置)。
 */
public class FreezeListAdapter extends RecyclerView.Adapter<FreezeListAdapter.ItemHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private final List<FreezeAppInfo> items;
    private AdapterView.OnItemClickListener clickListener = null;
    private AdapterView.OnItemLongClickListener longClickListener = null;

    public FreezeListAdapter(List<FreezeAppInfo> items, ListType type) {
        this.items = items == null ? new ArrayList<FreezeAppInfo>() : items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public List<FreezeAppInfo> getItems() {
        return items;
    }

    /** 列表末尾新加了一项 */
    public void notifyDataAdded() {
        notifyItemInserted(items.size() - 1);
    }

    /** 从index起的各项重新绑定（位置tag随之更新） */
    public void refreshAt(int index) {
        notifyItemRangeChanged(index, items.size() - index);
    }

    public void release() {
        clickListener = null;
        longClickListener = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(12);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        FreezeAppInfo info = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(info.label);
        BitmapDrawable icon = null;
        if (info.icon != null) {
            int size = (int) (40 * view.getResources().getDisplayMetrics().density);
            icon = new BitmapDrawable(view.getResources(), info.icon);
            icon.setBounds(0, 0, size, size);
        }
        view.setCompoundDrawables(null, icon, null, null);
        view.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            int position = (Integer) v.getTag();
            clickListener.onItemClick(null, v, position, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        return longClickListener != null && longClickListener.onItemLongClick(null, v, position, position);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
