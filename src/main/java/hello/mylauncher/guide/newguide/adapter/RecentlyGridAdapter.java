/*
 * Feeds a grid with one cell per AppInfo, showing the icon loaded by package name and the app
 * name, and marks cell i with a selection background when selected[i] is true. The list and the
 * boolean array are kept by reference, so selected must have an entry for every position that
 * getView is asked for. setData swaps both without calling notifyDataSetChanged, so the grid shows
 * the new data only once something triggers a refresh.
 */
package hello.mylauncher.guide.newguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标网格适配器
 */

public class RecentlyGridAdapter extends BaseAdapter {


    private Context context;
    private List<AppInfo> items;
    /**
     * Parallel to items: entry i decides the background of cell i, and changes made through
     * another reference to this array show on the next redraw.
     */
    private boolean[] selected;


    public RecentlyGridAdapter(Context context, List<AppInfo> items,
                               boolean[] selected) {
        this.context = context;
        this.selected = selected;
        // A null list becomes an empty one so getCount returns 0 instead of throwing.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<AppInfo>();
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public AppInfo getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setData changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cells are recycled: the holder is stored in the view tag so the child lookups run once
        // per inflated cell, not on every rebind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.guide_2_recently_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppInfo appInfo = items.get(position);
        holder.icon.setImageForPackageName(appInfo.getAppPackageName());
        holder.name.setText(appInfo.getAppName());
        // Both branches set a background because a recycled cell still carries the one from the
        // position it showed before.
        if (selected[position]) {
            holder.iconContainer.setBackground(context.getResources().getDrawable(R.drawable.guide_2_item_select_bg));
        } else {
            holder.iconContainer.setBackground(context.getResources().getDrawable(R.drawable.transparent));
        }

        return convertView;
    }

    public void setData(List<AppInfo> items, boolean[] selected) {
        this.selected = selected;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<AppInfo>();
        }
    }

    /**
     * Holds the icon, name and icon frame of one cell so getView can rebind them without searching
     * the view tree again.
     */
    public class ViewHolder {
        public final MySimpleDraweeView icon;
        public final TextView name;
        public final FrameLayout iconContainer;
        public final View itemView;

        public ViewHolder(View convertView) {
            icon = (MySimpleDraweeView) convertView.findViewById(R.id.iv_app_icon);
            name = (TextView) convertView.findViewById(R.id.tv_guide_recently_app_name);
            iconContainer = (FrameLayout) convertView.findViewById(R.id.fl_guide_2_item_icon);
            itemView = convertView;
        }
    }
}
