/*
 * List adapter for app search results. It keeps its own copy of the given AppInfo list and renders
 * each row as an icon and a name. Tapping the icon launches the app. updateApps replaces the copy
 * and notifies the list. Rows are recycled through an AppViewHolder stored as the root view's tag,
 * so getView expects any convertView to be a root built by that holder.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 应用界面的适配器
 */
public class AppSearchAdapter extends BaseAdapter {

    private List<AppInfo> apps;

    private Context context;

    public AppSearchAdapter(Context context, List<AppInfo> list) {
        if (apps != null) {
            apps.clear();
        } else {
            apps = new ArrayList<AppInfo>();
        }
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not show until updateApps is called.
        if (list != null && list.size() > 0) {
            apps.addAll(list);
        }
        this.context = context;
    }

    public void updateApps(List<AppInfo> list) {
        if (apps != null) {
            apps.clear();
        } else {
            apps = new ArrayList<AppInfo>();
        }
        if (list != null && list.size() > 0) {
            apps.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AppViewHolder holder;
        if (convertView == null) {
            holder = new AppViewHolder();
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        AppInfo app = apps.get(i);
        holder.icon.setImageForPackageName(app.getAppPackageName());
        holder.name.setText(app.getAppName());
        // A new listener is attached on every bind, so a recycled row launches the app at its
        // current position, not the one it first showed.
        holder.icon.setOnClickListener(new AppClickListener(this, app));
        return holder.getRoot();
    }

    void launchApp(String packageName) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity or is
        // not installed; the click is then ignored.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    // 视图加速器
    public class AppViewHolder {

        public final View root;

        public final MySimpleDraweeView icon;

        public final TextView name;

        public AppViewHolder() {
            root = View.inflate(context, R.layout.search_result_app_item, null);
            icon = (MySimpleDraweeView) root.findViewById(R.id.mysimpledraweeview_search_result_app_icon);
            name = (TextView) root.findViewById(R.id.tv_search_result_app_name);
            root.setTag(this);
        }

        public View getRoot() {
            return root;
        }
    }
}
