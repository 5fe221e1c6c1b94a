/*
 * Shows recently used apps in a grid. reload copies the launcher's app list and picks apps from
 * UsageStats, newest first, on Lollipop and later. It falls back to the last 20 recent tasks when
 * that gives nothing, and always on older systems. Picks are new AppInfo objects, deduplicated by
 * package, with this app's own entry dropped when others exist. Taps on an item go through
 * AppItemClickListener; taps on the empty text or on blank grid space call openAllApps.
 */
package hello.mylauncher.apprecord.view;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.b_2;
import com.android.launcher3.AppInfo;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.facade.ApiFactory;
import hello.mylauncher.apprecord.AllAppActivity;
import hello.mylauncher.util.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecentlyAppView extends FrameLayout {

    private MyGridView gridView = null;
    private ArrayList<AppInfo> appInfos = null;
    private TextView emptyText;

    public RecentlyAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RecentlyAppView inflate3(Context context){
        return (RecentlyAppView) LayoutInflater.from(context).inflate(R.layout.recently_app_content_view, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (MyGridView) findViewById(R.id.gv_app);
        emptyText = (TextView) findViewById(R.id.tv_recently_app_null_layout);
        // The empty text shows when there is nothing to list or when loading failed.
        emptyText.setOnClickListener(new RecentEmptyClickListener(this));
    }

    /**
     * Uses MainActivity when it is alive, otherwise AllAppActivity.closeActivity if that activity
     * hosts this view; in any other context nothing happens.
     */
    final void openAllApps() {
        if(MainActivity.instance!=null){
            MainActivity.instance.closeAllApps();
        }else{
            if(getContext() instanceof AllAppActivity){
                ((AllAppActivity)getContext()).closeActivity();
            }
        }
    }

    public void reload() {
        // Any failure, including a null MainActivity.instance inside loadAndBind, is printed and
        // shows the empty text.
        try{
            loadAndBind();
        }catch(Exception e){
            e.printStackTrace();
            if(emptyText!=null)emptyText.setVisibility(VISIBLE);
            System.out.println(" 最近使用 加载出错~ ");
        }
    }

    private void loadAndBind() {
        b_2 appInfoCollection = MainActivity.instance.getModel().k();
        appInfos = new ArrayList<AppInfo>(((appInfoCollection.a)));
        List<AppInfo> recentlyApps = null;
        // UsageStats needs API 21; a null or empty result there also falls back to recent tasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            recentlyApps = filterUsageStats(appInfos);
            if(recentlyApps==null||recentlyApps.size()<=0){
                recentlyApps = filterRecentTasks(appInfos);
            }
        }else{
            recentlyApps = filterRecentTasks(appInfos);
        }
        if (recentlyApps != null && recentlyApps.size() > 0) {
            // 过滤掉自身
            if(recentlyApps.size()>1){
                Iterator<AppInfo> it = recentlyApps.iterator();
                while(it.hasNext()){
                    AppInfo cur = it.next();
                    if(cur.d!=null&&cur.d.getPackageName().equals(getContext().getPackageName())){
                        it.remove();
                    }
                }// end while
            }// end if
            gridView.setAdapter(new RecentAppAdapter(getContext(), recentlyApps));
            if(emptyText!=null)emptyText.setVisibility(GONE);
        }else{
            if(emptyText!=null)emptyText.setVisibility(VISIBLE);
        }
    }

    private List<AppInfo> filterRecentTasks(ArrayList<AppInfo> infos) {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 20 tasks with flags 0. Each task's package is matched against every
        // launcher entry, so a package with several entries yields several items before
        // removeDuplicates.
        List<ActivityManager.RecentTaskInfo> recentTasks = manager.getRecentTasks(20, 0);
        List<AppInfo> recentlyApps = null;
        if(recentTasks!=null&&recentTasks.size()>0){
            recentlyApps = new ArrayList<AppInfo>();
            for(int i=0;i<recentTasks.size();i++){
                ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
                String pkg = recentInfo.baseIntent.getComponent().getPackageName();
                for(AppInfo appInfo : infos){
                    if (appInfo.a.getComponent().getPackageName().equals(pkg)) {
                        // Builds a new AppInfo from the launcher entry and assigns b from it
                        // again, so the grid holds distinct objects.
                        AppInfo ett = new AppInfo(appInfo);
                        ett.b = appInfo.b;
                        recentlyApps.add(ett);
                    }
                }// end for
            }// end for
            // Keeps the earliest position per package, so the result follows task order.
            removeDuplicates(recentlyApps);
        }
        return recentlyApps;
    }

    private List<AppInfo> filterUsageStats(ArrayList<AppInfo> infos) {
        List<UsageStats> usageStats = ApiFactory.getDataProvider().getUsageStats(getContext());
        List<AppInfo> recentlyApps = null;
        if(usageStats!=null&&usageStats.size()>0){
            // Newest getLastTimeStamp first, so after removeDuplicates each package sits at its
            // most recent use.
            Collections.sort(usageStats, new UsageStatsComparator(this));
            recentlyApps = new ArrayList<AppInfo>();
            for(int i=0;i<usageStats.size();i++){
                UsageStats usageSta = usageStats.get(i);
                String pkg = usageSta.getPackageName();
                for(AppInfo appInfo : infos){
                    if (appInfo.a.getComponent().getPackageName().equals(pkg)) {
                        AppInfo ett = new AppInfo(appInfo);
                        ett.b = appInfo.b;
                        recentlyApps.add(ett);
                    }
                }// end for
            }// end for
            removeDuplicates(recentlyApps);
        }
        return recentlyApps;
    }

    /**
     * Binds each AppInfo to an icon-and-title cell, reusing recycled cells through an
     * AppViewHolder stored as the view's tag.
     */
    class RecentAppAdapter extends ArrayAdapter<AppInfo> {
        LayoutInflater inflater = null;
        /**
         * Lets BlankTouchListener reach openAllApps on the outer view.
         */
        final RecentlyAppView outerView = RecentlyAppView.this;

        public RecentAppAdapter(Context context, List<AppInfo> objects) {
            super(context, R.layout.textview, objects);
            inflater = LayoutInflater.from(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            if (convertView == null) {
                final View itemView = inflater.inflate(R.layout.app_icon_grid_item, parent, false);
                holder = new AppViewHolder(itemView);
                convertView = itemView;
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            AppInfo info = getItem(position);
            holder.icon.setImageBitmap(info.b);
            holder.title.setText(info.v);
            // Runs on every bind; each call replaces the grid's blank-touch listener with a new
            // one for this adapter.
            gridView.setOnTouchBlankPositionListener(new BlankTouchListener(this));
            // Set on every bind so that a recycled cell launches the app it now shows, not the one
            // it showed before.
            convertView.setOnClickListener(new AppItemClickListener(this, info));
            return convertView;
        }
        public class AppViewHolder {
            public final ImageView icon;
            public final TextView title;
            public final View root;
            public AppViewHolder(View root) {
                icon = (ImageView)root.findViewById(R.id.iv_logo);
                title = (TextView)root.findViewById(R.id.tv_title);
                this.root = root;
            }
        }// end inner class
    }////// adapter end

    /**
     * Same first-wins rule as AllAppView.removeDuplicates: later entries with an equal package
     * name are removed, scanning from the end so removals don't shift unchecked positions.
     */
    public static void removeDuplicates(List<AppInfo> infos) {
        for (int i = 0; i < infos.size() - 1; i++) {
            for (int j = infos.size() - 1; j > i; j--) {
                if (infos.get(j).a.getComponent().getPackageName().equals(
                        infos.get(i).a.getComponent().getPackageName())) {
                    infos.remove(j);
                }
            }
        }
    }

    public void onPause() {
    }
}
